/*
 * Hosts the favourites screen: a ViewPager with Live TV and Radio tabs, linked to the TabLayout by
 * TabLayoutMediator, which asks configureTab for each tab's label. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.jallelia.prasarbharati.ui.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.FavouriteFragmentBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FavouriteFragment : Fragment() {

    private var _binding: FavouriteFragmentBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, while _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var viewPagerAdapter : FavouritePagerAdapter

    private lateinit var viewModel: FavouriteViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {
        // Scoped to this fragment, so the same FavouriteViewModel survives configuration changes
        // and is cleared when the fragment is destroyed.
        viewModel = ViewModelProvider(this)[FavouriteViewModel::class.java]
        _binding = FavouriteFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPagerAdapter = FavouritePagerAdapter(this)

        binding.viewPager.adapter = viewPagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager){ tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position:Int){
        when(position){
            0-> tab.text = "Live TV"
            1-> tab.text = "Radio"
            else -> throw IllegalStateException("Unexpected position $position")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
