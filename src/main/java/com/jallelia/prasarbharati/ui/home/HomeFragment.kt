/*
 * Builds the home screen from one list of home data. The first item feeds an auto-advancing slider
 * and the remaining items feed a vertical list, with a shimmer placeholder while loading,
 * pull-to-refresh and a banner ad. Data comes from a fragment-scoped HomeViewModel. onViewCreated
 * wires the views, then the observers, then either fetches or reuses data the view model already
 * holds. showContent and the failure observer both stop the shimmer and the refresh spinner, and a
 * main-thread handler reposts the slider step every 3000 ms until onDestroyView removes it.
 */
package com.jallelia.prasarbharati.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdManager
import app.ads.AdUtils
import app.databinding.FragmentHomeBinding
import androidx.navigation.fragment.NavHostFragment
import com.jallelia.prasarbharati.models.home.HomeTvResponseItem
import com.jallelia.prasarbharati.ui.adapters.HomeTvAdapter
import com.jallelia.prasarbharati.ui.adapters.SliderAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class HomeFragment : Fragment() {

    private lateinit var autoScrollRunnable: Runnable
    /**
     * Bound to the main looper so the posted runnable can touch views.
     */
    private val autoScrollHandler = android.os.Handler(android.os.Looper.getMainLooper())

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

    lateinit var homeViewModel: HomeViewModel
    lateinit var sliderAdapter: SliderAdapter
    lateinit var mainAdapter: HomeTvAdapter
    lateinit var shimmerView: ShimmerFrameLayout

    private fun setupViews() {
        shimmerView = binding.shimmerView
        shimmerView.startShimmer()
        binding.swipeRefresh.setOnRefreshListener { refreshFromSwipe() }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The navigation controller is looked up from this fragment, so the adapter can navigate
        // within this fragment's nav host.
        mainAdapter = HomeTvAdapter(NavHostFragment.findNavController(this), requireActivity())
        binding.recyclerView.adapter = mainAdapter

        // Slider starts empty until data arrives
        sliderAdapter = SliderAdapter(requireContext(), emptyList())
        binding.viewPager.adapter = sliderAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        autoScrollRunnable = Runnable {
            autoScrollStep()
        }
        // The first slide change happens 3 seconds after setup, and each step then reposts itself.
        autoScrollHandler.postDelayed(autoScrollRunnable, 3000)
    }

    private fun refreshFromSwipe() {
       showLoadingAndFetch()
    }

    // No text or icon is set on the tabs
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }

    private fun autoScrollStep() {
        val count = sliderAdapter.itemCount
        if (count > 0) {
            // Wraps to the start; with 4 slides and current index 3, next is (3 + 1) % 4 = 0.
            val next = (binding.viewPager.currentItem + 1) % count
            binding.viewPager.setCurrentItem(next)
        }
        // Reposted even when there are no slides yet, so scrolling begins once items arrive.
        autoScrollHandler.postDelayed(autoScrollRunnable, 3000)
    }


    private fun initAds() {
        val adManager = AdManager.getInstance(requireActivity())
        adManager.loadBanner(AdUtils.getBanner1AdUnitIdSecondary(), binding.bannerContainer)
    }

    private fun showLoadingAndFetch() {
        shimmerView.visibility = View.VISIBLE
        shimmerView.startShimmer()
        homeViewModel.fetchHomeTvResponse()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Callbacks are removed before the binding is nulled; otherwise a pending step would read
        // binding after it is null and throw.
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeHomeData()
        // Skip loading if data already cached
        if (homeViewModel.homeTvData.value == null) {
            showLoadingAndFetch()
        } else {
            showContent(homeViewModel.homeTvData.value)
        }
        initAds()
    }

    fun showContent(data: List<HomeTvResponseItem>?) {
        shimmerView.stopShimmer()
        shimmerView.visibility = View.GONE
        // Slider data (first item)
        val sliderItems = data?.firstOrNull()?.content?.filterNotNull() ?: emptyList()
        sliderAdapter.updateItems(sliderItems)

        // Remaining items go to the main list
        data?.drop(1)?.let {
            mainAdapter.setItems(it)
        }
        binding.swipeRefresh.isRefreshing = false
    }

    private fun observeHomeData() {
        homeViewModel.homeTvData.observe(viewLifecycleOwner) { data ->
            showContent(data)
        }
        // A failed fetch ends the loading state, keeps what was shown and says so
        homeViewModel.loadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                shimmerView.stopShimmer()
                shimmerView.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                Toast.makeText(context, "Could not load content", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
