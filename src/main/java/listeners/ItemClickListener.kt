package listeners

import com.jallelia.prasarbharati.models.home.ContentItem

/** Taps on the TV item grids: a tap opens the item, a long press selects it where a screen allows. */
interface ItemClickListener {
    fun onItemClick(item: ContentItem)
    fun onItemLongClick(item: ContentItem) {}
}
