/*
 * Feeds a slider of content items, showing each title and an icon loaded with Glide. A tap is
 * routed by the item's source. YouTube pages are resolved to a play link and sent to the player,
 * and server items go straight to the player. Web items open in a browser app, and ad items go to
 * AdUtils. The list starts from the constructor and is replaced by updateItems.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdUtils
import app.ads.YouTubeResolver
import com.bumptech.glide.Glide
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.players.PlayerActivity

class SliderAdapter(
    private val context: Context,
    private var items: List<ContentItem>,
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.slider_layout, parent, false)
        return SliderViewHolder(view)
    }

    /**
     * Each bind installs a listener holding this position's item, replacing the one left by a
     * recycled holder.
     */
    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item?.title
        Glide.with(holder.itemView.context)
            .load(item?.icon)
            .into(holder.imageView)


        holder.rootLayout.setOnClickListener { view -> handleClick(item, view) }

    }

    /**
     * Branches are tried in order with substring matches, so the first source keyword found wins;
     * a null item or a source with none of the four keywords does nothing.
     */
    private fun handleClick(item: ContentItem?, view: View) {
        if (item?.source?.contains("youtube") == true) {

            val service = YouTubeResolver.createService()
            // With a null link no lookup runs, and when the resolver returns no play link the tap
            // has no visible effect.
            item.link?.let { link ->
                YouTubeResolver.fetchChannelPage(service, link) { playLink ->
                    if (playLink != null) {
                        // Play link found
                        val intent =
                            Intent(
                                context,
                                PlayerActivity::class.java
                            ).apply {
                                putExtra("title", item.title)
                                putExtra("drm_license_url", item.drmLicenseUrl)
                                putExtra("user-agent", item.userAgent)
                                putExtra("drmScheme", item.drmScheme)
                                putExtra("Channel_id", item.channelId)
                                putExtra("Referer", item.referrer)
                                putExtra("Cookie", item.cookie)
                                putExtra("Origin", item.origin)
                                putExtra("PlayLink", playLink)
                                putExtra(
                                    "CONTENT_ITEM",
                                    item
                                )
                            }
                        context.startActivity(intent)
                    }
                }
            }
        } else if (item?.source?.contains("server") == true) {
            // Same extras as the YouTube path, but PlayLink is the item's own link.
            val intent = Intent(context, PlayerActivity::class.java).apply {
                putExtra("title", item.title)
                putExtra("drm_license_url", item.drmLicenseUrl)
                putExtra("user-agent", item.userAgent)
                putExtra("drmScheme", item.drmScheme)
                putExtra("Channel_id", item.channelId)
                putExtra("Referer", item.referrer)
                putExtra("Cookie", item.cookie)
                putExtra("Origin", item.origin)
                putExtra("PlayLink", item.link)
                putExtra(
                    "CONTENT_ITEM",
                    item
                )
            }

            context.startActivity(intent)
        } else if (item?.source?.contains("web") == true) {
            // The view intent is started only when some installed app resolves it, so on a device
            // with no handler the tap does nothing.
            Intent(Intent.ACTION_VIEW, Uri.parse(item.link)).apply {
                // Verify that your device has a browser to open this link
                if (resolveActivity(context.packageManager) != null) {
                    context.startActivity(this)
                }
            }
        } else if (item?.source?.contains("ads") == true) {
            AdUtils.openLinkSafely(item.link, context)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the whole list and redraws every page.
     */
    fun updateItems(newItems: List<ContentItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Looks up the three views once per holder so binding does not search the layout again.
     */
    class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageViewSlider)
        val rootLayout: LinearLayout = itemView.findViewById(R.id.root_layout)
        val titleView: TextView = itemView.findViewById(R.id.textViewTitle)
    }
}
