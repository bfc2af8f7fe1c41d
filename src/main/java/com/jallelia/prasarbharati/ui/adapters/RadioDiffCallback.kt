/*
 * Tells ListAdapter's DiffUtil how to compare radio items: two items are the same station when
 * their ids match, and unchanged when equals reports the whole items equal.
 */
package com.jallelia.prasarbharati.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import com.jallelia.prasarbharati.models.radio.RadioResponseItem

class RadioDiffCallback : DiffUtil.ItemCallback<RadioResponseItem>() {

    override fun areItemsTheSame(oldItem: RadioResponseItem, newItem: RadioResponseItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: RadioResponseItem, newItem: RadioResponseItem): Boolean = oldItem == newItem
}
