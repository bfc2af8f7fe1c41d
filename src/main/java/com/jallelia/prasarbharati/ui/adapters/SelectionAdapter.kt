/*
 * Shows content items as poster cards through a ListAdapter, which diffs submitted lists with
 * ContentItemDiffCallback. It also tracks a separate set of selected items that drives each card's
 * checked state. Clicks and long clicks only notify the listener; the selection changes only
 * through toggleSelection and clearSelection, which rebind every row so the checkmarks follow.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardPosterBinding
import common.ImageLoading
import listeners.ItemClickListener
import com.jallelia.prasarbharati.models.home.ContentItem

class SelectionAdapter(private val itemClickListener: ItemClickListener) :
    ListAdapter<ContentItem, SelectionAdapter.SelectionViewHolder>(ContentItemDiffCallback()), ImageLoading {

    /**
     * Membership uses item equality, and the set keeps insertion order, which getSelectedList
     * returns.
     */
    private val selectedItems = mutableSetOf<ContentItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val binding = CardPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class SelectionViewHolder(private val binding: CardPosterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentItem) {
            binding.labelView.text = item.title
            load(item.icon, binding.iconView, PLACEHOLDER, REQUEST_OPTIONS)
            binding.cardView.setOnClickListener { view -> handleClick(item, view) }
            binding.cardView.setOnLongClickListener { view -> handleLongClick(item, view) }
            // Set on each bind so a recycled card does not keep the previous item's checked state.
            binding.cardView.isChecked = selectedItems.contains(item)

        }

        private fun handleClick(item: ContentItem, view: View) {
            itemClickListener.onItemClick(item)
        }

        private fun handleLongClick(item: ContentItem, view: View): Boolean {
            itemClickListener.onItemLongClick(item)
            // Returning true consumes the long press so no normal click fires after it.
            return true
        }
    }

    fun toggleSelection(item: ContentItem) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so later toggles do not change a list already handed out.
     */
    fun getSelectedList(): List<ContentItem> = selectedItems.toList()
}
