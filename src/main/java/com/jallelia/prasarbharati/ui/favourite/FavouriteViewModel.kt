/*
 * Gives the favourites screen read and write access to saved TV and radio favourites through one
 * FavouriteRepository, which is built from the database's two DAOs. Lists and favourite flags come
 * from the repository as LiveData. Inserts and deletes run as coroutines in viewModelScope.
 */
package com.jallelia.prasarbharati.ui.favourite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.livetv.data.FavouriteRepository
import com.jallelia.prasarbharati.database.AppDatabase
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FavouriteViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: FavouriteRepository

    init {
        val liveTvDao = AppDatabase.getDatabase(application).getLiveTvDao()
        val radioDao = AppDatabase.getDatabase(application).getRadioDao()
        this.repository = FavouriteRepository(liveTvDao, radioDao)
    }

    /**
     * Declared after init so that repository is already assigned, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    val radioItems: LiveData<List<RadioResponseItem>> = repository.observeRadioItems()
    val tvItems: LiveData<List<ContentItem>> = repository.observeTvItems()

    fun insertLiveTvItem(item: ContentItem): Job {
        // The returned Job lets a caller wait for or cancel the write; viewModelScope cancels it
        // when the ViewModel is cleared.
        return viewModelScope.launch {
            repository.insertTvItem(item)
        }
    }
    fun deleteLiveTvItem(title: String): Job {
        return viewModelScope.launch {
            repository.deleteTvItem(title)
        }
    }

    fun insertRadioItem(item: RadioResponseItem): Job {
        return viewModelScope.launch {
            repository.insertRadioItem(item)
        }
    }

    fun deleteRadioItem(name: String): Job {
        return viewModelScope.launch {
            repository.deleteRadioItem(name)
        }
    }

    // Check if a TV item is favorited by its title
    fun isItemFavoritedTV(title: String): LiveData<Boolean> {
        // A null result maps to false and any non-null row maps to true.
        return repository.observeTvFavorite(title).map { it != null }
    }

    // Check if a Radio item is favorited by its name
    fun isItemFavoritedRadio(name: String): LiveData<Boolean> {
        return repository.observeRadioFavorite(name).map { it != null }
    }

}
