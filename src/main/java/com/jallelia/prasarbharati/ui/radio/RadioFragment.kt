/*
 * Shows a searchable grid of radio stations with a shimmer placeholder, pull-to-refresh and a
 * banner ad. The fragment starts a fetch through RadioViewModel and watches two LiveData streams:
 * the filtered station list, which fills the RadioAdapter, and a failure flag, which ends loading
 * with a toast. Both observers stop the shimmer and the refresh spinner, so either outcome leaves
 * the loading state. Each change in the search box asks the view model to filter, and the result
 * comes back through the same list observer. The binding exists only from onCreateView to
 * onDestroyView, and every method here dereferences it, so they must run within that span.
 */
package com.jallelia.prasarbharati.ui.radio

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.AdManager
import app.ads.AdUtils
import app.ads.ConsentManager
import app.ads.DeviceTypes
import app.databinding.ShimmerSearchBinding
import com.jallelia.prasarbharati.ui.adapters.RadioAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import common.ImageLoading

/**
 * A simple [Fragment] subclass.
 */
class RadioFragment : Fragment(), ImageLoading {

    lateinit var radioViewModel: RadioViewModel
    lateinit var radioAdapter: RadioAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var shimmerView: ShimmerFrameLayout

    private var binding : ShimmerSearchBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same instance comes back when the fragment is recreated,
        // and its init block has already started one fetch.
        radioViewModel = ViewModelProvider(this).get(RadioViewModel::class.java)
        binding = ShimmerSearchBinding.inflate(inflater,container,false)
        // Non-null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view tree is not kept alive; the lateinit view fields still
        // point at the old views until onViewCreated assigns them again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shimmerView = binding!!.shimmerView
        shimmerView.visibility = View.VISIBLE
        shimmerView.startShimmer()

        swipeRefreshLayout = binding!!.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            startLoading()
        }
        // The consent form is shown only when DeviceTypes reports a TV device.
        if (DeviceTypes.isTvDevice(requireActivity())) {
            ConsentManager.showConsentForm(requireActivity())
        }
        binding!!.let{
            val recyclerView = it.recyclerViewGrid
            // Seven grid columns on TV and three on other devices.
            if (DeviceTypes.isTvDevice(requireActivity())) {
                recyclerView.layoutManager = GridLayoutManager(context,7)
            } else {
                recyclerView.layoutManager = GridLayoutManager(context,3)
            }
            radioAdapter = RadioAdapter(requireActivity())
            recyclerView.adapter = radioAdapter


        }
        // This request comes on top of the one started in the view model's init, so the first
        // display can send two requests.
        startLoading()
        radioViewModel.getFilteredRadioLiveData().observe(viewLifecycleOwner, Observer { shows->
            if (shows != null) {
                shimmerView.stopShimmer()
                shimmerView.visibility = View.GONE

                radioAdapter.setItems(shows)
                swipeRefreshLayout.isRefreshing = false

            }

        })
        // A failed fetch ends the loading state, keeps the list as it was and says so
        radioViewModel.getLoadFailedLiveData().observe(viewLifecycleOwner) { failed ->
            if (failed) {
                shimmerView.stopShimmer()
                shimmerView.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                Toast.makeText(context, "Could not load stations", Toast.LENGTH_SHORT).show()
            }
        }
        observeSearchText()
        loadBanner()
    }

    private fun startLoading() {
        shimmerView = binding!!.shimmerView
        // Visibility is not set here, so once an observer has made the shimmer GONE, a later
        // refresh shows only the swipe spinner.
        shimmerView.startShimmer()
        radioViewModel.fetchRadioResponse()
    }
    private fun observeSearchText() {
        binding!!.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every keystroke filters the full list again at once.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                applySearchFilter()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

    }
     fun applySearchFilter() {
        // Empty text gives an empty query, which every name contains, so the whole list is shown
        // again.
        val query = binding!!.searchEditText.text?.toString() ?: ""
        radioViewModel.filterRadioList(query)
    }
    private fun loadBanner() {
        val adManager = AdManager.getInstance(requireActivity())
        // The banner goes into listContainer from the same binding.
        adManager.loadBanner(AdUtils.getBanner1AdUnitId(), binding!!.listContainer)

    }


}
