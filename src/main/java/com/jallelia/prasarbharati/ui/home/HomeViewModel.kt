/*
 * Fetches the home screen list through Retrofit once when created and again on each
 * fetchHomeTvResponse call. It exposes the result as homeTvData and failures as loadFailed.
 * loadFailed is reset to false before every request and set to true on a non-success HTTP response
 * or a transport failure.
 */
package com.jallelia.prasarbharati.ui.home

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallelia.prasarbharati.api.RetrofitClient
import com.jallelia.prasarbharati.models.home.HomeTvResponseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel: ViewModel() {

    private val _homeTvData = MutableLiveData<List<HomeTvResponseItem>>()
    val homeTvData: LiveData<List<HomeTvResponseItem>> get() = _homeTvData

    // True when the last fetch failed or was refused, so the screen can stop loading and say so
    private val _loadFailed = MutableLiveData<Boolean>()
    val loadFailed: LiveData<Boolean> get() = _loadFailed

    init {
        fetchHomeTvResponse()
    }

    fun fetchHomeTvResponse() {
        // Reset first so that a true value always refers to the latest request.
        _loadFailed.value = false
        viewModelScope.launch(Dispatchers.Main) {
            // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks
            // on the main thread, which is why setting value directly is allowed.
            RetrofitClient.apiService.getData().enqueue(object : Callback<List<HomeTvResponseItem>> {
                override fun onResponse(call: Call<List<HomeTvResponseItem>>, response: Response<List<HomeTvResponseItem>>) {
                    if (response.isSuccessful) {
                        val homeTvResponse = response.body()
                        // A successful response with no body sets homeTvData to null, which the
                        // fragment shows as an empty slider.
                        _homeTvData.value = homeTvResponse
                    } else {
                        Log.e("HomeViewModel", "Failed to fetch data: ${response.errorBody()?.string()}")
                        _loadFailed.value = true
                    }
                }

                override fun onFailure(call: Call<List<HomeTvResponseItem>>, t: Throwable) {
                    // Failures are logged and flagged, and homeTvData keeps its previous value.
                    Log.e("HomeViewModel", "Error fetching data", t)
                    _loadFailed.value = true
                }

            })
        }
    }
}
