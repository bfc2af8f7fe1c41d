/*
 * Launches the app under Robolectric from its splash screen, follows the activity the splash
 * starts into the main screen, and prints the visible texts of each bottom-navigation tab in turn.
 * settle advances both the wall clock and the main looper, so background work and posted callbacks
 * both move on. show lays out the window and passes its view tree to texts, which collects the
 * labels depth-first.
 */
package com.jallelia.prasarbharati

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app under Robolectric from its launcher activity and prints what each screen shows
 * (README: "Start the app"). Not part of the test run: it is selected by name.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    init { System.setProperty("java.vm.name", "Dalvik") }

    /**
     * Runs ten 100 ms steps per second. Each step sleeps on the wall clock so other threads can
     * progress, then advances the paused main looper by the same 100 ms, so settle(3) covers 3 s
     * of both.
     */
    private fun settle(seconds: Long) = repeat(seconds.toInt() * 10) {
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * A view that is not shown drops its whole subtree. Otherwise children are visited in index
     * order, so the printed texts follow the layout's order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(name: String, activity: Activity) {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        val root = activity.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        println("== $name (${activity.javaClass.simpleName}): " + texts(root).joinToString(" | "))
    }

    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("Splash", splash)
        settle(3)
        // The intent the splash screen started is passed on, so MainActivity gets the same action
        // and extras it would on a device.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navView)
        for (item in listOf(R.id.navigation_home, R.id.navigation_live_tv, R.id.navigation_radio, R.id.navigation_favourite, R.id.navigation_settings)) {
            tabs.selectedItemId = item
            settle(2)
            show(tabs.menu.findItem(item).title.toString(), main)
        }
    }
}
