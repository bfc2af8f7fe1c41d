/*
 * Lets list diffing treat two content items as the same entry when their ids match, and as
 * unchanged only when they are fully equal.
 */
package com.jallelia.prasarbharati.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import com.jallelia.prasarbharati.models.home.ContentItem

class ContentItemDiffCallback : DiffUtil.ItemCallback<ContentItem>() {
    override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean {
        return oldItem == newItem
    }
}
