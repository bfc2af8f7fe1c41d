package com.jallelia.prasarbharati.ui.livetv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallelia.prasarbharati.api.RetrofitClient
import com.jallelia.prasarbharati.models.home.ContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The first request starts in init, so it runs once for each ViewModel instance, before any view
 * observes the LiveData.
 */
class LiveTVViewModel() : ViewModel() {

    // LiveData to hold all Live TV items fetched from API
    private val _allItems = MutableLiveData<List<ContentItem>>()
    val allItemsLiveData: LiveData<List<ContentItem>> = _allItems

    // LiveData for unique category names (used for spinner)
    private val _categories = MutableLiveData<List<String>>()
    val categoriesLiveData: LiveData<List<String>> = _categories

    // LiveData for unique language names (used for spinner)
    private val _languages = MutableLiveData<List<String>>()
    val languagesLiveData: LiveData<List<String>> = _languages

    // LiveData to hold filtered list of items after search/filter
    private val _filteredItems = MutableLiveData<List<ContentItem>>()
    val filteredItemsLiveData: LiveData<List<ContentItem>> = _filteredItems

    // True when the last load failed or was refused, so the screen can stop loading and say so
    private val _loadFailed = MutableLiveData<Boolean>()
    val loadFailedLiveData: LiveData<Boolean> = _loadFailed


    init {
        fetchLiveTvResponse()
    }



    /**
     * Extracts all unique categories and languages from the API data.
     * Adds 'All' as the first option for filtering in spinners.
     */
    private fun populateFilters(items: List<ContentItem>) {

        // Extract unique category names from all items
        val uniqueCategories = items.mapNotNull { it.category }.distinct().toMutableList()

        // Extract unique languages from all items
        val uniqueLanguages = items.mapNotNull { it.language }.distinct().toMutableList()

        // Insert 'All' at top for both spinners
        uniqueCategories.add(0, "All")
        // "All" sits at index 0, the spinner's default selection, and must match the literal that
        // filterItems compares against. A real category or language named "All" would also act as
        // no filter.
        uniqueLanguages.add(0, "All")

        // Update the LiveData for UI binding
        _categories.value = uniqueCategories // List<String>
        _languages.value = uniqueLanguages // List<String>
    }

    /**
     * Fetches Live TV data from API and initializes LiveData accordingly.
     */
    fun fetchLiveTvResponse() {
        // enqueue is asynchronous, so this coroutine only schedules the request and ends at once.
        // The result arrives through the callback below.
        _loadFailed.value = false
        viewModelScope.launch(Dispatchers.IO) {


            // Call the Retrofit API to get Live TV data
            RetrofitClient.apiService.getLiveTvData()
                .enqueue(object : Callback<List<ContentItem>> {

                    // Retrofit on Android delivers callbacks on the main thread, which is why
                    // value is assigned directly here rather than through postValue.
                    override fun onResponse(
                        call: Call<List<ContentItem>>,
                        response: Response<List<ContentItem>>
                    ) {
                        // Unsuccessful responses and failures leave the lists untouched, so
                        // whatever list was shown before stays, and set loadFailed.
                        if (response.isSuccessful) {

                            // Store all live TV items in LiveData
                            val items = response.body() ?: emptyList()
                            // A null body becomes an empty list, so observers still receive a
                            // value.
                            _allItems.value = items

                            // Extract categories and languages for spinners
                            populateFilters(items)

                            // Set initial list to display all items
                            _filteredItems.value = items
                        } else {
                            _loadFailed.value = true
                        }
                    }

                    override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                        _loadFailed.value = true
                    }



                })
        }
    }



     fun filterItems(searchQuery: String, selectedCategory: String, selectedLanguage: String) {
        // Before the first successful response there is nothing to filter, so the call does
        // nothing.
        val allList = _allItems.value ?: return

        val filtered = allList.filter { item ->

            val matchesSearch = item.title?.contains(searchQuery, ignoreCase = true) ?: true
            val matchesCategory = (selectedCategory == "All" || item.category == selectedCategory)
            val matchesLanguage = (selectedLanguage == "All" || item.language == selectedLanguage)


            return@filter matchesSearch && matchesCategory && matchesLanguage
        }

        // Update LiveData with filtered list
        _filteredItems.value = filtered
    }
}
