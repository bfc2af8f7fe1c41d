/*
 * Lists radio stations as thumbnail cards with a name and an icon; tapping a card opens
 * RadioPlayerActivity for that station. setItems swaps the whole list and redraws every card. Each
 * bind sets a fresh click listener that reads the bound item only when the card is tapped.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardThumbBinding
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import com.jallelia.prasarbharati.players.RadioPlayerActivity
import common.ImageLoading

class RadioAdapter(
    private val context: Context,
) : RecyclerView.Adapter<RadioAdapter.RadioViewHolder>() {

    /**
     * Only setItems replaces this list; it starts empty, so no cards show until the first call.
     */
    private var items: List<RadioResponseItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        val binding = CardThumbBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RadioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<RadioResponseItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    inner class RadioViewHolder(
        private val binding: CardThumbBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RadioResponseItem?) {
            binding.labelView.text = item?.name
            ImageLoading.loadImage(item?.icon, binding.iconView, ImageLoading.placeholder, ImageLoading.errorImage)

            // Handle click for each card
            binding.root.setOnClickListener {
                val streamLink = item?.link
                // The intent carries the stream link, the title and the whole item under the keys
                // PlayLink, title and CONTENT_ITEM; a null item still starts the activity, with
                // null extras.
                val intent = Intent(binding.root.context, RadioPlayerActivity::class.java).apply {
                    putExtra("PlayLink", streamLink)
                    putExtra("title", item?.name)
                    putExtra("CONTENT_ITEM", item)
                }
                binding.root.context.startActivity(intent)
            }
        }
    }
}
