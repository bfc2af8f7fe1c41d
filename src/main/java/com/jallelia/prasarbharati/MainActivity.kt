/*
 * Hosts the bottom-navigation screens and runs the start-up work: view model, consent form on TV
 * devices, ads initialisation, saved theme, notification permission, update check and a review
 * request. Back is replaced by a dialog whose three buttons all first ask for an in-app review.
 * When the review flow can't be obtained, that request opens the store listing instead. Exit sends
 * the user to the home screen and ends the process. navController is set in onCreate, and
 * onSupportNavigateUp needs it to be set.
 */
package com.jallelia.prasarbharati

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import app.ads.ConsentManager
import app.ads.DeviceTypes
import app.databinding.ActivityMainBinding
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.system.exitProcess
import viewmodel.PlayerViewModel
import viewmodel.PlayerViewModelFactory

class MainActivity : AppCompatActivity(), DialogInterface.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult uses to match the notification permission
     * result.
     */
    private val NOTIFICATION_PERMISSION_REQUEST_CODE: Int = 1

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private lateinit var settingsViewModel: PlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val viewModelFactory = PlayerViewModelFactory(applicationContext)
        settingsViewModel = ViewModelProvider(this, viewModelFactory)[PlayerViewModel::class.java]

        if (DeviceTypes.isTvDevice(this)) {
            ConsentManager.showConsentForm(this)
        }

        MobileAds.initialize(this) {
            // SDK initialized
        }

        // A "theme" preference that is not stored reads as "system". The value is passed to the
        // view model only when it is non-null.
        val theme = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("theme", "system")
        if (theme != null) {
            settingsViewModel.updateTheme(theme)
        }

        val navView: BottomNavigationView = binding.navView

        navController = findNavController(R.id.nav_host_fragment_activity_main)
        navView.setupWithNavController(navController)

        // The permission is asked at runtime only on Android 13 (TIRAMISU) and newer. The request
        // is repeated on each onCreate while the permission is still not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_PERMISSION_REQUEST_CODE
                )
            }
        }

        checkForAppUpdate()
        // A review is requested on every onCreate, so also after rotation or any other recreation,
        // in addition to each dialog button press.
        requestReview()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as denied.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity directly. Leaving through back
        // goes through the dialog's Exit button.
        showRateDialog()
    }

    private fun showRateDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Rate this app")
            .setMessage(R.string.dialog_message)
            .setNeutralButton("Rate Now", this)
            .setNegativeButton("Stay", this)
            .setPositiveButton("Exit", this)
            .create()

        // The buttons can be fetched only once the dialog is shown, so their colours are set in
        // the show listener: Exit red, Rate Now blue, Stay green.
        dialog.setOnShowListener { setButtonColors(dialog, this, it) }
        dialog.show()
    }

    /**
     * requestReview runs for every button before the button's own action, and is all that Rate Now
     * does. Stay cancels the dialog, and Exit goes to the home screen.
     */
    override fun onClick(di: DialogInterface?, which: Int) {
        requestReview()
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                // The review was requested above, once
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                di?.cancel()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                exitToHome()
            }
        }
    }

    private fun checkForAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        
        // An immediate update flow starts only when an update is available and the immediate type
        // is allowed. 100 is the request code given for its result.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        100
                    )
                }
            }
        }
    }

    private fun openPlayStoreListing() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The listing URL is built from this app's own package name.
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        // Some devices, such as TVs, have no app that handles the VIEW intent: then nothing opens.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun exitToHome() {
        try {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            // Home is started first and the activity is finished before exitProcess(0) ends the
            // whole process. The catch covers only failures before that point, such as starting
            // the home intent.
            startMain.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(startMain)
            finish()
            exitProcess(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        // On success, the review flow is launched and its outcome is ignored. Any failure to get
        // ReviewInfo opens the store listing instead, so each failed request opens the listing
        // again.
        manager.requestReviewFlow().addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val launchReviewFlow = manager.launchReviewFlow(this, reviewInfo)
                launchReviewFlow.addOnCompleteListener { t -> /* Do nothing. */ }
            } else {
                openPlayStoreListing()
            }
        }
    }

    companion object {
        /**
         * The activity is taken only to reach its resources for the colour values.
         */
        private fun setButtonColors(dialog: AlertDialog, activity: MainActivity, di: DialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(activity.resources.getColor(R.color.red))
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextColor(activity.resources.getColor(R.color.blue))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(activity.resources.getColor(R.color.green))
        }
    }
}
