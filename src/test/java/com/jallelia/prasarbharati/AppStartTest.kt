/*
 * Drives the app's activities under Robolectric against the content server: splash to main, the
 * bottom tabs, the theme and picture-in-picture settings, the rate dialog on back, the TV drawer
 * and the ad banner. Each test builds its activities fresh. It calls idle after anything that
 * loads content or navigates, so server answers and queued looper work land before the asserts.
 * shown reads the fragment a NavHost currently displays. The before and after hooks clear
 * AppCompat and DeviceTypes state that would otherwise carry over between tests.
 */
package com.jallelia.prasarbharati

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.ads.DeviceTypes
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.jallelia.prasarbharati.ui.TvMainActivity
import com.jallelia.prasarbharati.ui.favourite.FavouriteFragment
import com.jallelia.prasarbharati.ui.home.HomeFragment
import com.jallelia.prasarbharati.ui.livetv.LiveTvFragment
import com.jallelia.prasarbharati.ui.radio.RadioFragment
import com.jallelia.prasarbharati.ui.settings.SettingsFragment
import com.onesignal.core.activities.PermissionsActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import viewmodel.PlayerViewModel

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Reading url makes the ContentServer object start and set its system properties before any
     * activity in this class is built.
     */
    init { ContentServer.url }

    /**
     * setup takes the activity through create, start and resume. The idle that follows lets its
     * first content requests come back.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    // The fragment the NavHost of the given activity shows now
    private fun shown(activity: AppCompatActivity, host: Int): Fragment =
        activity.supportFragmentManager.findFragmentById(host)!!.childFragmentManager.primaryNavigationFragment!!

    // Activities of earlier test classes stay registered with AppCompat, which would recreate them
    // on a night-mode change; a fresh process has none.
    @Before fun forgetEarlierActivities() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    // DeviceTypes caches its answer and AppCompatDelegate keeps the night mode for the process
    @After fun tearDown() {
        DeviceTypes.cachedIsTv = null
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun splashOpensMainWithHome() {
        // The test application must be the app's own DDApp, not a default one.
        assertTrue(RuntimeEnvironment.getApplication() is DDApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the clock on three seconds, after which the splash must have started its next
        // activity and be finishing.
        idle(3)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // Main is built from the very intent the splash started, extras included.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val home = shown(main, R.id.nav_host_fragment_activity_main) as HomeFragment
        val rows = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list gets a 1080 by 1920 layout before its adapter is read. Three rows are expected
        // from the served home content.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(3, rows.adapter!!.itemCount)
    }

    // OneSignal's permission prompt (DDApp) and Play Core's review dialog (MainActivity) start these
    @Test
    fun libraryActivitiesResolve() {
        val app = RuntimeEnvironment.getApplication()
        for (activity in listOf(PermissionsActivity::class.java, PlayCoreDialogWrapperActivity::class.java))
            // resolveActivity returns null when no manifest entry declares the class, so each
            // class must be declared for the app.
            assertEquals(activity.name, app.packageManager.resolveActivity(Intent(app, activity), 0)?.activityInfo?.name)
    }

    @Test
    fun bottomTabsShowTheirScreens() {
        val main = startMain()
        val navView = main.findViewById<BottomNavigationView>(R.id.navView)
        // Home is visited last, after the four other tabs, so its check also shows that navigating
        // back to the start tab works.
        listOf(R.id.navigation_live_tv to LiveTvFragment::class.java, R.id.navigation_radio to RadioFragment::class.java,
            R.id.navigation_favourite to FavouriteFragment::class.java, R.id.navigation_settings to SettingsFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java).forEach { (tab, screen) ->
            navView.selectedItemId = tab
            idle()
            assertEquals(screen, shown(main, R.id.nav_host_fragment_activity_main).javaClass)
            // Reading the selected id back shows that the selection was neither rejected nor
            // redirected to another tab.
            assertEquals(tab, navView.selectedItemId)
        }
    }

    @Test
    fun themeAndPipSettingsApplyAndPersist() {
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_settings
        idle()
        val settings = shown(main, R.id.nav_host_fragment_activity_main) as SettingsFragment
        // As the list dialog does: the new value is kept only when the change listener accepts it
        val theme = settings.findPreference<ListPreference>("theme")!!
        // Dark is applied last, so "dark" is the stored value the restart at the end must apply.
        // Each value string doubles as the failure message.
        mapOf("light" to AppCompatDelegate.MODE_NIGHT_NO, "system" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            "dark" to AppCompatDelegate.MODE_NIGHT_YES).forEach { (value, mode) ->
            if (theme.callChangeListener(value)) theme.value = value
            assertEquals(value, AppCompatDelegate.getDefaultNightMode(), mode)
        }
        val pip = settings.findPreference<SwitchPreference>("pip")!!
        // A new view model reads the default shared preferences, so it sees what the switch saved.
        // Before the change it reports the unset default, false.
        assertFalse(PlayerViewModel(main).isPipEnabled())
        if (pip.callChangeListener(true)) pip.isChecked = true
        assertTrue(PlayerViewModel(main).isPipEnabled())

        // The next start applies the saved theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // After the reset to follow-system, only the saved preference can bring dark mode back on
        // this start.
        startMain()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    // With no app for the store link (some TVs), Rate the app and the dialog's Rate Now (whose review
    // request fails here, so it falls back to the link) open nothing
    @Test
    fun rateWithoutAnAppForTheStoreLinkOpensNothing() {
        val main = startMain()
        // Takes out the activities already started, so the final check sees only new ones.
        generateSequence { shadowOf(main).nextStartedActivity }.toList()
        // With activity checking on, Robolectric throws ActivityNotFoundException for a start
        // whose intent resolves to nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_settings
        idle()
        (shown(main, R.id.nav_host_fragment_activity_main) as SettingsFragment).findPreference<Preference>("rate_app")!!.performClick()
        // Back on main brings up the rate dialog, whose neutral button is Rate Now.
        main.onBackPressed()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun backShowsRateDialogAndStayKeepsMain() {
        val main = startMain()
        // Both the down and the up event are sent, as a real back press delivers them.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Resolves a colour resource without a theme, for comparison with each button's text
        // colour.
        val colour = { id: Int -> main.resources.getColor(id, null) }
        listOf(Triple(DialogInterface.BUTTON_NEUTRAL, "Rate Now", R.color.blue), Triple(DialogInterface.BUTTON_NEGATIVE, "Stay", R.color.green),
            Triple(DialogInterface.BUTTON_POSITIVE, "Exit", R.color.red)).forEach { (which, text, colourId) ->
            assertEquals(text, dialog.getButton(which).text.toString())
            // The button text serves as the failure message.
            assertEquals(text, colour(colourId), dialog.getButton(which).currentTextColor)
        }
        // Stay must close the dialog without finishing main or leaving Home.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        assertTrue(shown(main, R.id.nav_host_fragment_activity_main) is HomeFragment)
    }

    @Test
    fun tvDrawerItemsShowTheirScreens() {
        val tv = Robolectric.buildActivity(TvMainActivity::class.java).setup().get()
        idle()
        val actionBar = tv.supportActionBar!!
        // The TV activity opens on live TV before any drawer item is used.
        assertTrue(shown(tv, R.id.fragmentHome) is LiveTvFragment)
        val drawer = tv.findViewById<NavigationView>(R.id.navView)
        // epg and tv both show LiveTvFragment, and feed and ondemand both show HomeFragment. Only
        // the destination id check tells each pair apart.
        listOf(R.id.radio to RadioFragment::class.java, R.id.epg to LiveTvFragment::class.java, R.id.feed to HomeFragment::class.java,
            R.id.ondemand to HomeFragment::class.java, R.id.tv to LiveTvFragment::class.java).forEach { (item, screen) ->
            assertTrue(drawer.menu.performIdentifierAction(item, 0))
            idle()
            assertEquals(item, tv.navController.currentDestination!!.id)
            assertEquals(screen, shown(tv, R.id.fragmentHome).javaClass)
            // The action bar title follows each destination and matches the drawer item's title.
            assertEquals(drawer.menu.findItem(item).title.toString(), actionBar.title.toString())
        }
    }

    @Test
    fun bannerJoinsScreenContainerOffTvOnly() {
        val home = shown(startMain(), R.id.nav_host_fragment_activity_main)
        val banner = home.requireView().findViewById<LinearLayout>(R.id.bannerContainer)
        // Off TV, the banner container holds exactly one ad view.
        assertEquals(1, banner.childCount)
        assertTrue(banner.getChildAt(0) is AdManagerAdView)

        // On a TV (leanback) device the container stays empty
        DeviceTypes.cachedIsTv = null
        // With the cached answer cleared above, the leanback feature makes DeviceTypes answer TV
        // on the next start, so no banner is added.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.leanback", true)
        val tvHome = shown(startMain(), R.id.nav_host_fragment_activity_main)
        assertEquals(0, tvHome.requireView().findViewById<LinearLayout>(R.id.bannerContainer).childCount)
    }
}
