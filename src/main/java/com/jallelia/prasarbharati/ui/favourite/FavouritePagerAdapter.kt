/*
 * Supplies a two-page pager whose page 0 is live TV favourites and page 1 is radio favourites, and
 * throws for any other position.
 */
package com.jallelia.prasarbharati.ui.favourite

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FavouritePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> LiveTvDbFragment()
            1 -> RadioDbFragment()

            else -> throw IllegalStateException("Unexpected position $position")
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
