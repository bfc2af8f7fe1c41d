/*
 * Shows radio stations as poster cards that can be tapped or long-pressed, and draws the selected
 * stations as checked. Lists are submitted through ListAdapter, which diffs them with
 * RadioDiffCallback. Selection is kept apart from that list and changes only through
 * toggleSelection and clearSelection, and each of these redraws all cards. Taps and long presses
 * are passed to the RadioItemClickListener, which decides what they mean.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardPosterBinding
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import common.ImageLoading
import app.listeners.RadioItemClickListener

class RadioSelectionAdapter(
    private val itemClickListener: RadioItemClickListener
) : ListAdapter<RadioResponseItem, RadioSelectionAdapter.RadioSelectionViewHolder>(RadioDiffCallback()), ImageLoading {

    /**
     * A mutableSetOf keeps insertion order and compares items by equals, so getSelectedList
     * returns items in the order they were first selected.
     */
    private val selectedItems = mutableSetOf<RadioResponseItem>()  // Store selected items

    inner class RadioSelectionViewHolder(private val binding: CardPosterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RadioResponseItem) {
            binding.labelView.text = item.name
            loadImage(item.icon, binding.iconView, placeholder, errorImage)

            binding.cardView.setOnClickListener { itemClickListener.onItemClick(item) }
            binding.cardView.setOnLongClickListener { onItemLongClick(item) }

            // Update isChecked based on selectedItems
            binding.cardView.isChecked = item in selectedItems
        }

        private fun onItemLongClick(item: RadioResponseItem): Boolean {
            itemClickListener.onItemLongClick(item)
            // Returning true consumes the long press so the ordinary click does not also fire.
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioSelectionViewHolder {
        val binding = CardPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RadioSelectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RadioSelectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // Method to mark an item as selected or deselected
    fun toggleSelection(item: RadioResponseItem) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        notifyDataSetChanged() // Refresh to show updated state
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged() // Refresh to clear all selections
    }

    fun getSelectedList(): List<RadioResponseItem> = selectedItems.toList()
}
