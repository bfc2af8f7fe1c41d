/*
 * Shows a grid of content items received through the "content_items" intent extra, with a toolbar
 * whose up arrow acts as back and a banner ad below the grid. onCreate must build the adapter in
 * setupRecyclerView before loadContentItems fills it, because liveTvAdapter is lateinit and
 * reading it earlier throws. A tap on an item that has a link starts PlayerActivity, with the
 * item's fields copied into extras.
 */
package com.jallelia.prasarbharati

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdManager
import app.ads.AdUtils
import app.ads.DeviceTypes
import app.databinding.ActivityLiveTvBinding
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.players.PlayerActivity
import com.jallelia.prasarbharati.ui.adapters.ContentGridAdapter
import listeners.ItemClickListener

class LiveTvActivity : AppCompatActivity(), ItemClickListener {

    private lateinit var binding: ActivityLiveTvBinding
    private lateinit var liveTvAdapter: ContentGridAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveTvBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupToolbar()
        setupRecyclerView()
        
        // Load content items from intent
        loadContentItems()
        
        // Load banner ad
        loadBannerAd()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = "All Channels"
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // Only the up arrow shows, and the home icon stays hidden.
            setDisplayShowHomeEnabled(false)
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerViewGrid
        
        // Setup grid layout based on device type
        val spanCount = if (DeviceTypes.isTvDevice(this)) 7 else 3
        // With 7 columns on TV devices and 3 elsewhere, 20 items fill 3 rows on a TV (7+7+6) and 7
        // rows on other devices (six rows of 3, then 2).
        val layoutManager = GridLayoutManager(this, spanCount)
        recyclerView.layoutManager = layoutManager
        
        // Create adapter
        liveTvAdapter = ContentGridAdapter(this)
        recyclerView.adapter = liveTvAdapter
    }

    private fun loadContentItems() {
        // Get content items from intent
        val contentItems = intent.getParcelableArrayListExtra<ContentItem>("content_items")
        // If the extra is absent, updateItems is never called and the grid keeps whatever the
        // adapter started with.
        contentItems?.let { items ->
            liveTvAdapter.updateItems(items)
        }
    }

    override fun onItemClick(item: ContentItem) {
        // Items without a link are ignored. The extra keys are sent exactly as written, mixed case
        // and hyphen included, so the reading side has to use the same strings.
        if (item.link != null) {
            val intent = Intent(this, PlayerActivity::class.java)
            intent.putExtra("title", item.title)
                .putExtra("drm_license_url", item.drmLicenseUrl)
                .putExtra("user-agent", item.userAgent)
                .putExtra("drmScheme", item.drmScheme)
                .putExtra("Channel_id", item.channelId)
                .putExtra("Referer", item.referrer)
                .putExtra("Cookie", item.cookie)
                .putExtra("Origin", item.origin)
                .putExtra("PlayLink", item.link)
                .putExtra("CONTENT_ITEM", item)
            startActivity(intent)
        }
    }

    override fun onItemLongClick(item: ContentItem) {
    }

    private fun loadBannerAd() {
        val adManager = AdManager.getInstance(this)
        val bannerAdUnitId = AdUtils.getBanner2AdUnitId()
        adManager.loadBanner(bannerAdUnitId, binding.bannerContainer)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts exactly like back.
        onBackPressed()
        return true
    }
}
