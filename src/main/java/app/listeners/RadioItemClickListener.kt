package app.listeners

import com.jallelia.prasarbharati.models.radio.RadioResponseItem

/** Taps on the saved radio grid: a tap plays the station, a long press selects it. */
interface RadioItemClickListener {
    fun onItemClick(item: RadioResponseItem)
    fun onItemLongClick(item: RadioResponseItem)
}
