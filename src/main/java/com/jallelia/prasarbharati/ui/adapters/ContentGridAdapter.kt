/*
 * Shows content items as banner cards in a RecyclerView, each with a title and an icon loaded
 * through the ImageLoading helper. The list is replaced as a whole by updateItems, and a card tap
 * passes its item to the listener given at construction.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardBannerBinding
import common.ImageLoading
import listeners.ItemClickListener
import com.jallelia.prasarbharati.models.home.ContentItem

class ContentGridAdapter(
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<ContentGridAdapter.GridViewHolder>(), ImageLoading {

    private var items: List<ContentItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val binding =
            CardBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size


    /**
     * Swaps in the whole list and redraws every row, since no diff is computed; getItemCount then
     * reports the new size.
     */
    fun updateItems(newItems: List<ContentItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    inner class GridViewHolder(private val binding: CardBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentItem?) {
            binding.labelView.text = item?.title
            load(item?.icon, binding.iconView, PLACEHOLDER, REQUEST_OPTIONS)
            binding.cardView.setOnClickListener { view -> handleClick(item, view) }
        }

        private fun handleClick(item: ContentItem?, view: View) {
            // A null item is ignored, so the listener only ever receives a non-null ContentItem.
            item?.let { itemClickListener.onItemClick(it) }
        }
    }
}
