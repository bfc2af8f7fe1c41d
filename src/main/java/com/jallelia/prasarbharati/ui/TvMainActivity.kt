/*
 * Runs a drawer-driven screen that switches between five top-level navigation destinations and
 * obtains a PlayerViewModel. onCreate must run first: it sets up the binding, navController and
 * appBarConfiguration that the selection and Up callbacks read, links the action bar and drawer
 * view to the controller, then installs this activity as the drawer listener.
 */
package com.jallelia.prasarbharati.ui

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.google.android.material.navigation.NavigationView

import com.jallelia.prasarbharati.R

import app.databinding.ActivityTvMainBinding

import viewmodel.PlayerViewModel
import viewmodel.PlayerViewModelFactory

class TvMainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    lateinit var binding: ActivityTvMainBinding
    lateinit var navController :NavController
    lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var viewModel: PlayerViewModel


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Menu item ids double as destination ids; any other id skips navigation but still
            // closes the drawer and returns true, marking the item selected.
            R.id.tv -> navController.navigate(R.id.tv)
            R.id.radio -> navController.navigate(R.id.radio)
            R.id.epg -> navController.navigate(R.id.epg)
            R.id.feed -> navController.navigate(R.id.feed)
            R.id.ondemand -> navController.navigate(R.id.ondemand)
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    override fun onSupportNavigateUp(): Boolean {

        // On a top-level destination this opens the drawer, elsewhere it goes up; if that fails,
        // the fallback's false passes control to super.
        return NavigationUI.navigateUp(
            navController,
            appBarConfiguration
        ) || super.onSupportNavigateUp()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentHome) as NavHostFragment
        navController = navHostFragment.navController

        val topLevelDestinations = setOf(
            R.id.tv,
            R.id.radio,
            R.id.ondemand,
            R.id.epg,
            R.id.feed
        )

        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(binding.navView, navController)

        // Set after setupWithNavController so this listener replaces the one that call installs.
        binding.navView.setNavigationItemSelectedListener(this)
        // Scoped to this activity; the factory receives the application context rather than the
        // activity.
        viewModel = ViewModelProvider(this,PlayerViewModelFactory(applicationContext)).get(PlayerViewModel::class.java)
    }

}
