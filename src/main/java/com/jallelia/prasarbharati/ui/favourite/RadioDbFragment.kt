/*
 * Shows saved radio items in a grid, starts playback on a normal click, and lets a long press open
 * a contextual selection mode in which chosen items can be deleted. The list comes from a
 * FavouriteViewModel scoped to the parent fragment, and each change to its radio items is pushed
 * to the adapter. The actionMode field also serves as the selection-mode flag. A long press sets
 * it, clicks toggle selection while it is set, and finishing the mode clears both the field and
 * the adapter's selection.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.ConsentManager
import app.ads.DeviceTypes
import app.databinding.TextListBinding
import app.listeners.RadioItemClickListener
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import com.jallelia.prasarbharati.players.RadioPlayerActivity
import com.jallelia.prasarbharati.ui.adapters.RadioSelectionAdapter

class RadioDbFragment  : Fragment(), RadioItemClickListener {

    private var _binding: TextListBinding? = null
    lateinit var favouriteViewModel: FavouriteViewModel
    lateinit var radioDbAdapter: RadioSelectionAdapter
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Non-null exactly while the contextual bar is shown, which is how onItemClick decides between
     * selecting and playing.
     */
    private var actionMode: ActionMode? = null
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.menu_combine, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false // Return false if nothing is done
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item?.itemId) {
                R.id.action_delete -> {
                    deleteSelectedItems()
                    // Finishing the mode triggers onDestroyActionMode, which nulls actionMode and
                    // clears the adapter selection.
                    mode?.finish() // Close action mode after delete
                    true
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            radioDbAdapter.clearSelection() // Clear selection when action mode is finished
        }
    }
    private fun deleteSelectedItems() {
        // Deletion is keyed by name, so a selected item whose name is null is not passed to the
        // view model.
        val selectedItems = radioDbAdapter.getSelectedList()
        // Perform deletion in ViewModel or repository
        selectedItems.forEach { item ->
            item.name?.let { favouriteViewModel.deleteRadioItem(it) }
        }
        // Show how many items were deleted
        Toast.makeText(context, "${selectedItems.size} items deleted", Toast.LENGTH_SHORT).show()
    }

    private fun updateActionModeTitle() {
        // For example, after three items are toggled on, the title reads "3 selected".
        actionMode?.title = "${radioDbAdapter.getSelectedList().size} selected"
    }

    override fun onItemLongClick(item: RadioResponseItem) {
        if (actionMode == null) {
            // Assumes the host activity is an AppCompatActivity; the cast throws otherwise.
            actionMode = (activity as AppCompatActivity).startActionMode(actionModeCallback)
        }
        // Toggled after the mode starts, so the first long press already selects the pressed item.
        radioDbAdapter.toggleSelection(item)
        updateActionModeTitle()
    }


    override fun onItemClick(item: RadioResponseItem) {
        if (actionMode != null) {
            // If in action mode, toggle selection
            radioDbAdapter.toggleSelection(item)
            updateActionModeTitle()
        } else {
            // Normal click behavior, like starting playback
            val intent = Intent(binding.root.context, RadioPlayerActivity::class.java)
            // The link, name and icon go as separate extras, and the whole item also goes as
            // CONTENT_ITEM.
            intent.putExtra("PlayLink", item.link)
            intent.putExtra("title", item.name)
            intent.putExtra("Icon", item.icon)
            intent.putExtra("CONTENT_ITEM", item)
            binding.root.context.startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping to the parent fragment shares one view model instance with other fragments under
        // the same parent; this throws if the fragment has no parent fragment.
        favouriteViewModel = ViewModelProvider(requireParentFragment()).get(FavouriteViewModel::class.java)
        _binding = TextListBinding.inflate(inflater, container, false)
        radioDbAdapter = RadioSelectionAdapter(this)
        // The consent form is shown only on TV devices.
        if (DeviceTypes.isTvDevice(requireActivity())) {
            ConsentManager.showConsentForm(requireActivity())
        }
        binding.recyclerView.adapter = radioDbAdapter
        // Set GridLayoutManager with 7 columns on TV devices, 3 elsewhere
        if (DeviceTypes.isTvDevice(requireActivity())) {
            binding.recyclerView.layoutManager = GridLayoutManager(context, 7)
        }
        else{
            binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        }

        favouriteViewModel.radioItems.observe(viewLifecycleOwner) { items ->
            items?.let {
                // The title view is shown only for an empty list; a null value skips the block and
                // leaves the screen unchanged.
                if (it.isNotEmpty()) {
                    binding.titleView.visibility = View.GONE
                } else {
                    binding.titleView.visibility = View.VISIBLE
                }
                radioDbAdapter.submitList(it)
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold a destroyed view.
        _binding = null
    }
}
