/*
 * Saved radio stations, keyed by the station name FavouriteRepository passes in; reads return
 * LiveData to observe, and writes suspend.
 */
package app.livetv.data

import androidx.lifecycle.LiveData
import com.jallelia.prasarbharati.models.radio.RadioResponseItem

interface RadioDao {
    suspend fun deleteByKey(key: String?)

    fun observeByKey(key: String?): LiveData<RadioResponseItem?>

    fun observeAll(): LiveData<List<RadioResponseItem>>

    suspend fun insert(radioResponseItem: RadioResponseItem)
}
