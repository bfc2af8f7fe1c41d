/*
 * Holds the station list and a failure flag for RadioFragment. fetchRadioResponse clears the flag
 * and enqueues the request; RadioResponseCallback then fills both lists or sets the flag, and
 * filterRadioList derives the filtered list from the full one.
 */
package com.jallelia.prasarbharati.ui.radio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallelia.prasarbharati.api.RetrofitClient
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RadioViewModel : ViewModel() {

    /**
     * The unfiltered list, and the only source filterRadioList reads; internal so the callback can
     * write it.
     */
    internal val allRadioList = MutableLiveData<List<RadioResponseItem>>()
    private val allRadioListLive: LiveData<List<RadioResponseItem>> = allRadioList

    /**
     * The list the fragment displays.
     */
    internal val filteredRadioList = MutableLiveData<List<RadioResponseItem>>()
    private val filteredRadioListLive: LiveData<List<RadioResponseItem>> = filteredRadioList

    /**
     * True when the last fetch failed or was refused, so the fragment can stop loading and say so.
     */
    internal val loadFailed = MutableLiveData<Boolean>()

    init {
        this.fetchRadioResponse()
    }

    fun getFilteredRadioLiveData(): LiveData<List<RadioResponseItem>> = filteredRadioListLive
    fun getLoadFailedLiveData(): LiveData<Boolean> = loadFailed

    fun fetchRadioResponse() {
        // Reset before each request so the flag turns true only if this attempt fails; the
        // fragment reacts only to true.
        loadFailed.value = false
        viewModelScope.launch(Dispatchers.IO) {
            // enqueue returns at once, and the result arrives later in RadioResponseCallback.
            RetrofitClient.apiService.getRadioData().enqueue(RadioResponseCallback(this@RadioViewModel))
        }
    }
    fun filterRadioList(searchQuery: String) {
        // Before the first response there is nothing to filter, so text typed earlier takes effect
        // only when it changes again.
        val currentList = allRadioList.value ?: return

        // Items without a name always pass the filter
        val filteredList = currentList.filter { channel ->
            channel.name?.contains(searchQuery, ignoreCase = true) ?: true
        }

        // For example, query "fm" keeps a station named "Air FM" and drops "Vividh Bharati".
        filteredRadioList.value = filteredList
    }

}
