/*
 * Renders one home-screen row of content items in a RecyclerView, choosing a single card style for
 * the whole row from the row's type. updateItems must supply both the items and their row
 * descriptor before layout asks for view types. Plain item cards open a player screen, and first
 * resolve a YouTube page to a play link when the source names YouTube. The two ad styles open
 * their link in a Custom Tab. Icons are loaded through the ImageLoading helper, with a placeholder
 * chosen per style.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.ads.YouTubeResolver
import app.databinding.CardIconBinding
import app.databinding.CardLabelBinding
import app.databinding.CircleAdBinding
import common.ImageLoading
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.home.HomeTvResponseItem
import com.jallelia.prasarbharati.players.PlayerActivity

class HorizontalAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageLoading {
    private var items: List<ContentItem> = emptyList()
    /**
     * Set only in updateItems and read by getItemViewType; before the first update getItemCount is
     * 0, so no view type is requested while this is still uninitialised.
     */
    private lateinit var homeTvResponseItem: HomeTvResponseItem



    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_HORIZONTAL_AD = 2
        private const val VIEW_TYPE_CIRCLE_AD = 3
    }

    /**
     * The row descriptor is required: a null item fails on the !! assertion before anything is
     * stored. The whole list is then replaced and every row rebound.
     */
    fun updateItems(newItems: List<ContentItem>, item: HomeTvResponseItem?) {
        homeTvResponseItem = item!!
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type depends only on the row, not on position: for a row typed "circle_ad" every
     * position returns 3 and is built as a CircleAdViewHolder, and any type other than the two ad
     * names gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (homeTvResponseItem.type) {
            "horizontal_ad" -> VIEW_TYPE_HORIZONTAL_AD
            "circle_ad" -> VIEW_TYPE_CIRCLE_AD
            else -> VIEW_TYPE_ITEM
        }
    }

    /**
     * Dispatches on the holder class created for the view type; all three holders bind the same
     * ContentItem at that position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is HorizontalViewHolder -> holder.bind(items[position])
            holder is HorizontalAdViewHolder -> holder.bind(items[position])
            holder is CircleAdViewHolder -> holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> HorizontalViewHolder(
                CardLabelBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            VIEW_TYPE_HORIZONTAL_AD -> HorizontalAdViewHolder(
                CardIconBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            VIEW_TYPE_CIRCLE_AD -> CircleAdViewHolder(
                CircleAdBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }


    /**
     * Plain label-and-icon card whose tap launches playback.
     */
    inner class HorizontalViewHolder(private val binding: CardLabelBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var pendingLink: String = ""

        fun bind(item: ContentItem?) {
            binding.labelView.text = item?.title
            load(item?.icon, binding.iconView, PLACEHOLDER, REQUEST_OPTIONS)
            // The listener captures this bind's item, so a recycled holder replaces it with the
            // current row's item on every bind.
            binding.root.setOnClickListener { view -> handleClick(item, view) }
        }

        private fun handleClick(item: ContentItem?, view: View) {
            // Sources are matched by substring, YouTube first: a source containing both "youtube"
            // and "server" takes this path, and a null item or a source matching neither makes the
            // tap do nothing.
            if (item?.source?.contains("youtube") == true) {

                // A null link skips the lookup entirely. Otherwise the resolver's callback
                // supplies the play link, and a null result shows a short toast instead of opening
                // the player.
                val service = YouTubeResolver.createService()
                item.link?.let { link ->
                    YouTubeResolver.fetchChannelPage(service, link) { playLink ->
                        if (playLink != null) {
                            // Play link found
                            val intent = Intent(context, PlayerActivity::class.java).apply {
                                putExtra("title", item.title)
                                putExtra("drm_license_url", item.drmLicenseUrl)
                                putExtra("user-agent", item.userAgent)
                                putExtra("drmScheme", item.drmScheme)
                                putExtra("Channel_id", item.channelId)
                                putExtra("Referer", item.referrer)
                                putExtra("Cookie", item.cookie)
                                putExtra("Origin", item.origin)
                                putExtra("PlayLink", playLink)
                                // Passing the item itself as an extra needs ContentItem to be
                                // Parcelable or Serializable for this putExtra call to compile.
                                putExtra("CONTENT_ITEM", item)
                            }
                            context.startActivity(intent)
                        } else {
                            Toast.makeText(context, "No live stream found", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else if (item?.source?.contains("server") == true) {
                // Server sources need no lookup: the item's own link is sent as PlayLink, with the
                // same extras as the YouTube path.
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
            }
        }
    }

    /**
     * Icon-only ad card using the slider placeholder; a tap opens the item's link in a Custom Tab.
     */
    inner class HorizontalAdViewHolder(private val binding: CardIconBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentItem?) {
            load(item?.icon, binding.iconView, SLIDER_PLACEHOLDER, REQUEST_OPTIONS)
            binding.root.setOnClickListener { view -> handleClick(item, view) }
        }

        private fun handleClick(item: ContentItem?, view: View) {
            val link = item?.link
            // Any exception while building or launching the tab is caught and printed, so a failed
            // launch leaves the screen unchanged.
            try {
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setShowTitle(true)
                    setStartAnimations(
                        context,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                    )
                    setExitAnimations(
                        context,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                    )
                }.build()
                // Assigning the flags replaces any set by the builder with
                // FLAG_ACTIVITY_NO_HISTORY, which keeps the tab out of the back stack once the
                // user leaves it.
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                customTabsIntent.launchUrl(context, android.net.Uri.parse(link))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    /**
     * Circular ad card; its tap handling matches HorizontalAdViewHolder, opening the link in a
     * Custom Tab with the same animations and no-history flag.
     */
    inner class CircleAdViewHolder(private val binding: CircleAdBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentItem?) {
            load(item?.icon, binding.iconView, SLIDER_PLACEHOLDER, REQUEST_OPTIONS)
            binding.root.setOnClickListener { view -> handleClick(item, view) }
        }

        private fun handleClick(item: ContentItem?, view: View) {
            val link = item?.link
            try {
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setShowTitle(true)
                    setStartAnimations(
                        context,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                    )
                    setExitAnimations(
                        context,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                    )
                }.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                customTabsIntent.launchUrl(context, android.net.Uri.parse(link))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
