/*
 * Receives the Retrofit result of the station request and writes it into RadioViewModel's
 * LiveData. A success puts the same body into both the full and the filtered list, so an active
 * search filter is cleared. An error status or a failed call only sets the failure flag.
 */
package com.jallelia.prasarbharati.ui.radio

import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RadioResponseCallback(private val model: RadioViewModel) : Callback<List<RadioResponseItem>>{
    override fun onResponse(
        call: Call<List<RadioResponseItem>>,
        response: Response<List<RadioResponseItem>>
    ) {
        if (response.isSuccessful) {
            // A null body becomes an empty list, which still hides the fragment's shimmer.
            val radioResponse = response.body()?: emptyList()
            model.allRadioList.value = radioResponse
            model.filteredRadioList.value = radioResponse
        } else {
            model.loadFailed.value = true
        }
    }

    // Failed requests leave the lists as they were
    override fun onFailure(
        call: Call<List<RadioResponseItem>>,
        t: Throwable
    ) {
        model.loadFailed.value = true
    }
}
