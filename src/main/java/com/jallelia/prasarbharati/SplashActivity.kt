package com.jallelia.prasarbharati

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.ads.AdManager
import app.ads.AdUtils

class SplashActivity : AppCompatActivity() {

    /**
     * The title feature and window flags must be set before setContentView. Requesting a window
     * feature after content is set throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Install splash screen before super.onCreate()
        installSplashScreen()
        
        // Hide the title and status bar and keep the screen on
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Schedule navigation to main activity after a delay
        scheduleNavigation()
    }

    /**
     * After a fixed 2000 ms delay, the interstitial is loaded. Moving on to the main screen waits
     * for the ad callback.
     */
    private fun scheduleNavigation() {
        // Using a simple delay before showing the ad and navigating
        window.decorView.postDelayed({
            showAdThenNavigate(this)
        }, 2000)
    }

    private fun showAdThenNavigate(activity: SplashActivity) {
        // Load and show interstitial ad
        val adManager = AdManager.getInstance(activity)
        val interstitialAdUnitId = AdUtils.getInterstitial0AdUnitId()
        
        // navigateToMain is reached only through this callback.
        adManager.loadInterstitialWithCallback(interstitialAdUnitId, activity) {
            // Proceed to main activity
            navigateToMain(activity)
        }
    }

    private fun navigateToMain(activity: SplashActivity) {
        // Navigate to main activity
        activity.startActivity(Intent(activity, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so the user cannot return to it.
        activity.finish()
    }
}
