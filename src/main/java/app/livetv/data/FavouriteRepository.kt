package app.livetv.data

import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.radio.RadioResponseItem

/** Saved TV channels (keyed by title) and radio stations (keyed by name), handed on to their DAOs. */
class FavouriteRepository(private val tvDao: LiveTvDao, private val radioDao: RadioDao) {
    fun observeTvItems() = tvDao.getAll()
    fun observeRadioItems() = radioDao.observeAll()
    fun observeTvFavorite(title: String) = tvDao.getByTitle(title)
    fun observeRadioFavorite(name: String) = radioDao.observeByKey(name)
    suspend fun insertTvItem(item: ContentItem) = tvDao.insert(item)
    suspend fun deleteTvItem(title: String) = tvDao.deleteByTitle(title)
    suspend fun insertRadioItem(item: RadioResponseItem) = radioDao.insert(item)
    suspend fun deleteRadioItem(name: String) = radioDao.deleteByKey(name)
}
