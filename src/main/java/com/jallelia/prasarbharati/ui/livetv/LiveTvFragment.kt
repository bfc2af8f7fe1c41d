package com.jallelia.prasarbharati.ui.livetv

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.AdManager
import app.ads.AdUtils
import app.ads.ConsentManager
import app.ads.DeviceTypes
import app.ads.YouTubeResolver
import app.databinding.FragmentLiveTvBinding
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.players.PlayerActivity
import com.jallelia.prasarbharati.ui.adapters.ContentGridAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import listeners.ItemClickListener

class LiveTvFragment : Fragment(),ItemClickListener {

    private lateinit var liveTvViewModel: LiveTVViewModel
    private lateinit var liveTvAdapter: ContentGridAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var shimmerView: ShimmerFrameLayout

    private val logTag = "LiveTvFrg"
    private var _binding: FragmentLiveTvBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!


    /**
     * The shimmer is shown again here and hidden only when filteredItemsLiveData emits.
     */
    private fun reloadContent() {

        shimmerView.visibility = View.VISIBLE
        shimmerView.startShimmer()

        // Load data from server
        liveTvViewModel.fetchLiveTvResponse()   // Load from API

    }



    private fun setupSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Filtering runs on every keystroke and always starts from the full cached list, not
            // the previous result.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                applyFilters()
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    // This function sets up the spinners for category and language by populating their
// dropdown lists and applying filters when selections change.
    private fun setupSpinners() {
        val spinnerCategory = binding.spinnerCategory  // Spinner for selecting a category
        val spinnerLanguage = binding.spinnerLanguage  // Spinner for selecting a language

        // Observe the category LiveData from the ViewModel
        liveTvViewModel.categoriesLiveData.observe(viewLifecycleOwner) { categories ->
            // Create an ArrayAdapter to bind the list of categories to the spinner UI
            val categoryAdapter = ArrayAdapter(requireContext(),
                android.R.layout.simple_spinner_item, // Layout for each item
                categories)
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) // Layout for dropdown
            spinnerCategory.adapter = categoryAdapter // Set the adapter to the spinner
        }

        // Observe the language LiveData from the ViewModel
        liveTvViewModel.languagesLiveData.observe(viewLifecycleOwner) { languages ->
            // Create an ArrayAdapter to bind the list of languages to the spinner UI
            val languageAdapter = ArrayAdapter(requireContext(),
                android.R.layout.simple_spinner_item,
                languages)
            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerLanguage.adapter = languageAdapter
        }

        // Listener for when a category is selected from the spinner
        spinnerCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner also reports the initial selection after an adapter is attached, so the list
            // is refiltered with that selection.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                applyFilters() // Apply search filters when a category is selected
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No action needed if nothing is selected
            }
        }

        // Listener for when a language is selected from the spinner
        spinnerLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                applyFilters() // Apply search filters when a language is selected
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No action needed if nothing is selected
            }
        }
    }


    override fun onItemClick(contentItem: ContentItem) {

        // Start player activity with correct stream data
        if (contentItem.source?.startsWith("youtube") == true) {

            val youTubeService = YouTubeResolver.createService()
            val link = contentItem.link
            if (link != null) {
                // The play link is resolved asynchronously, so the fragment may be detached when
                // the callback runs. The isAdded check keeps requireContext from throwing.
                YouTubeResolver.fetchChannelPage(youTubeService, link) { playLink ->

                    if (isAdded && playLink != null ) {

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

                    } else {
                        Log.d(logTag, "Fragment not attached or Live Stream URL not found")
                    }
                }

            }

        } else if (contentItem.source?.startsWith("server") == true) {

            if (isAdded ) {

                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra("title", contentItem.title)
                intent.putExtra("drm_license_url", contentItem.drmLicenseUrl)
                intent.putExtra("user-agent", contentItem.userAgent)
                intent.putExtra("drmScheme", contentItem.drmScheme)
                intent.putExtra("Channel_id", contentItem.channelId)
                intent.putExtra("Referer", contentItem.referrer)
                intent.putExtra("Cookie", contentItem.cookie)
                intent.putExtra("Origin", contentItem.origin)
                intent.putExtra("PlayLink", contentItem.link)
                intent.putExtra("CONTENT_ITEM", contentItem)
                startActivity(intent)

            } else {
                Log.d(logTag, "Fragment not attached")
            }

        }

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The ViewModel is scoped to this fragment, so it and its cached list survive
        // configuration changes but not the fragment's removal.
        liveTvViewModel = ViewModelProvider(this)[LiveTVViewModel::class.java]

        _binding = FragmentLiveTvBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point the binding getter would throw, so nothing may read binding until the
        // next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shimmerView = binding.shimmerView
        shimmerView.startShimmer()

        swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            reloadContent()
        }

        // The consent form is shown only on TV devices in this screen.
        if (DeviceTypes.isTvDevice(requireActivity())){
            ConsentManager.showConsentForm(requireActivity())
        }

        // --- RecyclerView Grid ---

       val recyclerViewGrid = binding.recyclerViewGrid

        // Set GridLayoutManager with fixed column count
        if (DeviceTypes.isTvDevice(requireActivity())){
            // Seven columns on TV, three on any other device.
            recyclerViewGrid.layoutManager = GridLayoutManager(context, 7)
        } else {
            recyclerViewGrid.layoutManager = GridLayoutManager(context, 3)
        }

        // Initialize Live TV adapter
        liveTvAdapter = ContentGridAdapter(this)
        recyclerViewGrid.adapter = liveTvAdapter

        // LiveData replays its latest value to new observers, so calling this before the observer
        // below is registered still updates the grid.
        reloadContent()
        setupDisplay()

        // Observe live TV updates
        liveTvViewModel.filteredItemsLiveData.observe(viewLifecycleOwner) { list ->
            list?.let {
                shimmerView.stopShimmer()
                shimmerView.visibility = View.GONE
                liveTvAdapter.updateItems(it)
                swipeRefreshLayout.isRefreshing = false

            }
        }
        // A failed load ends the loading state, keeps the list as it was and says so
        liveTvViewModel.loadFailedLiveData.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                shimmerView.stopShimmer()
                shimmerView.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                Toast.makeText(context, "Could not load channels", Toast.LENGTH_SHORT).show()
            }
        }

        // These are wired after the ViewModel exists and the view is bound, because their
        // listeners call applyFilters, which reads both.
        setupSpinners()
        setupSearch()

    }

    private fun applyFilters() {
        // When no adapter has been set yet there is no selected item, so the filter falls back to
        // "All" to match the ViewModel's value for no filter.
        val query = binding.searchEditText.text?.toString() ?: ""
        val category = binding.spinnerCategory.selectedItem?.toString() ?: "All"
        val language = binding.spinnerLanguage.selectedItem?.toString() ?: "All"

        liveTvViewModel.filterItems(query, category, language)


    }

    private fun setupDisplay() {

        // Load banner ad in ad container
        AdManager.getInstance(requireActivity()).loadBanner(AdUtils.getBanner2AdUnitId(), binding.adContainer)

    }
}
