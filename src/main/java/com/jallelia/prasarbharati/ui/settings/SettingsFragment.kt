/*
 * Builds the settings screen from a preference XML and connects its entries to a PlayerViewModel
 * and to outside actions. Theme and picture-in-picture changes go to the view model, and each
 * listener returns true so the preference also stores the new value. The rate, share and privacy
 * entries open a store page, a share chooser or a link through AdUtils. Each lookup is null-safe,
 * so a key missing from the XML just leaves that entry without a handler.
 */
package com.jallelia.prasarbharati.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.ads.AdUtils
import com.jallelia.prasarbharati.R
import viewmodel.PlayerViewModel
import viewmodel.PlayerViewModelFactory

class SettingsFragment : PreferenceFragmentCompat() {
    lateinit var settingsViewModel: PlayerViewModel
    var packageName: String? = null
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_settings, rootKey)
        // The factory receives the application context rather than the activity.
        settingsViewModel = ViewModelProvider(this,
            PlayerViewModelFactory(requireContext().applicationContext)).get(PlayerViewModel::class.java)
        val themePref = findPreference<ListPreference>("theme")
        themePref?.setOnPreferenceChangeListener { preference, value ->
                settingsViewModel.updateTheme(value as String)
                true
            }

        val pipPref = findPreference<SwitchPreference>("pip")
        pipPref?.setOnPreferenceChangeListener { preference, value ->
                settingsViewModel.updatePip(value as Boolean)
                true
            }

        // Returning true from a click listener marks the click as handled.
        findPreference<Preference>("rate_app")?.setOnPreferenceClickListener {
            openPlayStore()
            true
        }
        findPreference<Preference>("share_app")?.setOnPreferenceClickListener {
            shareApp()
            true
        }
        findPreference<Preference>("privacy_policy")?.setOnPreferenceClickListener {
            openPrivacyPolicy()
            true
        }
    }

    private fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The store URL is built from this app's own package id.
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${requireActivity().packageName}")
        // Some devices, such as TVs, have no app that handles the VIEW intent: then nothing opens.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun openUrl(url: String) {
        // Link opening is left to AdUtils.openLinkSafely, called with the current activity.
        AdUtils.openLinkSafely(url,requireActivity())
    }
    private fun openPrivacyPolicy() {
        val privacyUrl = "https://app-site.example/privacy-policy/"
        openUrl(privacyUrl)
    }
    private fun shareApp() {
        packageName = requireActivity().packageName
        // The share text ends with the same store URL that openPlayStore builds.
        val link ="Enjoy Free DD National News Channels and Online Educational Classes Please Share With Your friends and enjoy! https://play.google.com/store/apps/details?id=${packageName}"
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
            // The chooser lets the user pick which app receives the plain-text link.
            startActivity(Intent.createChooser(this, "Share With "))
        }
    }
}
