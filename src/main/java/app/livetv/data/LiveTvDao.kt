/*
 * Saved TV channels, looked up and deleted by title; reads return LiveData to observe, and writes
 * suspend.
 */
package app.livetv.data

import androidx.lifecycle.LiveData
import com.jallelia.prasarbharati.models.home.ContentItem

interface LiveTvDao {
    suspend fun deleteByTitle(title: String?)

    fun getAll(): LiveData<List<ContentItem>>

    fun getByTitle(title: String?): LiveData<ContentItem?>

    suspend fun insert(item: ContentItem)
}
