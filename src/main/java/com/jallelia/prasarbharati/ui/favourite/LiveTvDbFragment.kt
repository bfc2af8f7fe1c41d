/*
 * Shows the stored live TV favourites in a grid and lets them be picked for deletion or played.
 * onCreateView wires the binding, the adapter and the column count, then observes tvItems to
 * switch the empty-state title and submit each new list. The actionMode field is the state the
 * methods share: the first long click sets it, every click goes to selection while it is set, and
 * the callback clears it along with the adapter's selection. Outside that mode, a click starts
 * PlayerActivity with a link that depends on the item's source.
 */
package com.jallelia.prasarbharati.ui.favourite

import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.players.PlayerActivity
import com.jallelia.prasarbharati.ui.adapters.SelectionAdapter
import app.databinding.FooterListBinding
import listeners.ItemClickListener
import app.ads.ConsentManager
import app.ads.DeviceTypes
import app.ads.YouTubeResolver

/**
 * Grid of saved live TV items from the view model's tvItems. Selecting an item starts an action
 * mode for multi-delete, and a plain click opens the player.
 */
class LiveTvDbFragment : Fragment(), ItemClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the observer is tied to
     * viewLifecycleOwner, so its binding!! calls stop before the reference is nulled.
     */
    private var binding: FooterListBinding? = null
    private lateinit var liveTvDbAdapter: SelectionAdapter
    /**
     * Non-null means selection mode is open; only onDestroyActionMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    private val viewModel: FavouriteViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FooterListBinding.inflate(inflater, container, false)
        liveTvDbAdapter = SelectionAdapter(this)

        // Set up RecyclerView adapter
        binding!!.recyclerView.adapter = liveTvDbAdapter
        // On TV devices the consent form is requested each time the view is created, not once per
        // fragment.
        if (DeviceTypes.isTvDevice(requireActivity())) {
            ConsentManager.showConsentForm(requireActivity())
        }
        if (DeviceTypes.isTvDevice(requireActivity())) {

            // Seven columns on TV, three on other devices.
            binding!!.recyclerView.layoutManager = GridLayoutManager(context, 7)
        } else {
            binding!!.recyclerView.layoutManager = GridLayoutManager(context, 3)
        }
        // Observe live TV data from the database
        viewModel.tvItems.observe(viewLifecycleOwner) { items ->
            if (items != null) {
                // The title is visible only for an empty list; a null emission changes neither the
                // title nor the adapter, so the previous state stays.
                if (items.isNotEmpty()) { // Check if the list is not empty
                    binding!!.titleView.visibility = View.GONE
                } else {
                    binding!!.titleView.visibility = View.VISIBLE
                }
                liveTvDbAdapter.submitList(items) // Submit list to adapter
            }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null // Clear binding reference to avoid memory leaks
    }

    override fun onItemLongClick(item: ContentItem) {
        // Only the first long click opens the mode; later ones just toggle, so one mode serves the
        // whole selection.
        if (actionMode == null) {
            // Start the action mode if it's not initialized
            actionMode =
                (activity as AppCompatActivity).startActionMode(actionModeCallback)
        }
        // Toggle selection state of the item
        liveTvDbAdapter.toggleSelection(item)

        // Update the action mode title with the number of selected items
        updateTitle()
    }

    override fun onItemClick(contentItem: ContentItem) {
        // If in action mode, toggle item selection
        if (actionMode != null) {
            // actionMode is already set here, so this only toggles the item and refreshes the
            // count.
            onItemLongClick(contentItem) // Toggle selection for click in action mode
            return
        }

        // Handle normal item click behavior
        when {
            // The first match wins: a source containing both "youtube" and "server" takes this
            // branch. A null source, or one matching neither, opens nothing.
            contentItem.source?.contains("youtube") == true -> {
                val service = YouTubeResolver.createService()
                // A null link does nothing, and the resolver's callback starts playback only for a
                // non-null playLink.
                contentItem.link?.let { link ->
                    YouTubeResolver.fetchChannelPage(service, link) { playLink ->
                        // The answer may come once the tab is gone, when requireContext would throw
                        if (playLink != null && isAdded) {
                            val intent = Intent(requireContext(), PlayerActivity::class.java)
                            intent.putExtra("title", contentItem.title)
                            intent.putExtra("drm_license_url", contentItem.drmLicenseUrl)
                            intent.putExtra("user-agent", contentItem.userAgent)
                            intent.putExtra("drmScheme", contentItem.drmScheme)
                            intent.putExtra("Channel_id", contentItem.channelId)
                            intent.putExtra("Referer", contentItem.referrer)
                            intent.putExtra("Cookie", contentItem.cookie)
                            intent.putExtra("Origin", contentItem.origin)
                            intent.putExtra("PlayLink", playLink)
                            intent.putExtra("CONTENT_ITEM", contentItem)
                            startActivity(intent)
                        }
                    }
                }
            }

            // Stored links for server items are played as they are, with no resolving step.
            contentItem.source?.contains("server") == true -> {
                val i = Intent(requireContext(), PlayerActivity::class.java)
                i.putExtra("title", contentItem.title)
                i.putExtra("drm_license_url", contentItem.drmLicenseUrl)
                i.putExtra("user-agent", contentItem.userAgent)
                i.putExtra("drmScheme", contentItem.drmScheme)
                i.putExtra("Channel_id", contentItem.channelId)
                i.putExtra("Referer", contentItem.referrer)
                i.putExtra("Cookie", contentItem.cookie)
                i.putExtra("Origin", contentItem.origin)
                i.putExtra("PlayLink", contentItem.link)
                i.putExtra("CONTENT_ITEM", contentItem)
                startActivity(i)
            }
        }
    }

    private fun updateTitle() {
        // With three items selected the title reads "3 selected"; deselecting all of them shows "0
        // selected" and leaves the mode open.
        actionMode?.title = "${liveTvDbAdapter.getSelectedList().size} selected"
    }

    private fun deleteSelected() {
        // The view model deletes by title, so a selected item with a null title is not passed on,
        // although the toast still counts it.
        val selectedItems = liveTvDbAdapter.getSelectedList()
        for (item in selectedItems) {
            item.title?.let {
                viewModel.deleteLiveTvItem(it)
            }
        }

        Toast.makeText(context, "${selectedItems.size} items deleted", Toast.LENGTH_SHORT).show()
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.menu_action_mode, menu)
            return true
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item?.itemId) {
                R.id.action_delete -> {
                    // This must run before finish, because finishing leads to onDestroyActionMode,
                    // which clears the adapter's selection and would leave nothing to delete.
                    deleteSelected()
                    mode?.finish()
                    true
                }

                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Resetting the field lets the next long click open a new mode and sends plain clicks
            // back to playback.
            actionMode = null
            liveTvDbAdapter.clearSelection()
        }
    }


}
