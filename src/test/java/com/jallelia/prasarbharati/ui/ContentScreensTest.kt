/*
 * Robolectric tests that run the home, live TV and radio screens of MainActivity against
 * ContentServer, whose answer for a path a test can replace by putting a MockResponse in
 * ContentServer.overrides. clear() empties that map after each test. tab() builds MainActivity and
 * opens a bottom tab. The other helpers lay views out at a fixed size so that RecyclerViews bind
 * their cards, collect the texts shown, tap a card by its label, fire a refresh as a pull would,
 * and take the last activity started. Each test then checks the texts shown, the intents started
 * and the toasts.
 */
package com.jallelia.prasarbharati.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallelia.prasarbharati.ContentServer
import com.jallelia.prasarbharati.idle
import com.jallelia.prasarbharati.waitFor
import com.jallelia.prasarbharati.LiveTvActivity
import com.jallelia.prasarbharati.MainActivity
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.players.PlayerActivity
import com.jallelia.prasarbharati.players.RadioPlayerActivity
import com.facebook.shimmer.ShimmerFrameLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContentScreensTest {
    /**
     * Reads ContentServer.url in the constructor only to touch ContentServer before any activity
     * is built; the value is thrown away.
     */
    init { ContentServer.url }
    /**
     * Set by every tab() call; started() reads it, so started() needs a tab() call first.
     */
    private lateinit var main: MainActivity

    @After fun clear() = ContentServer.overrides.clear()

    /** MainActivity with the given bottom tab selected; returns the shown fragment. */
    private fun tab(id: Int): Fragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Home is the start tab, so only other ids need a selection. The idle() after it lets the
        // navigation finish before the fragment is looked up.
        if (id != R.id.navigation_home) { main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = id; idle() }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        // The nav host's primary navigation fragment is the current destination; the !! fails the
        // test if there is none.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun layout(v: View) {
        // Without a measure and layout Robolectric leaves views at zero size, so RecyclerViews
        // would create no cards. A fixed 1080 x 4000 px box gives them room to bind what fits.
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
    }

    /** Texts on screen under [v], after layout (which also fires spinner selections). */
    private fun texts(v: View): List<String> {
        // The first layout binds views and can queue callbacks such as spinner selections. Idling
        // the main looper runs those callbacks, and the second layout binds whatever data they
        // changed.
        layout(v); shadowOf(Looper.getMainLooper()).idle(); layout(v)
        // Depth-first walk in child order. TextView is checked before ViewGroup, and EditText is a
        // TextView, so a search field's text counts as well.
        fun walk(x: View): List<String> = when (x) {
            is TextView -> listOf(x.text.toString())
            is ViewGroup -> (0 until x.childCount).flatMap { walk(x.getChildAt(it)) }
            else -> emptyList()
        }
        // Empty strings are dropped, so blank labels and a cleared search field do not show up.
        return walk(v).filter { it.isNotEmpty() }
    }

    private fun grid(f: Fragment, id: Int = R.id.recyclerViewGrid) = texts(f.requireView().findViewById<RecyclerView>(id))
    /**
     * Pre-order search that includes v itself and returns the first view of the type, or null when
     * there is none.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
    // As a pull does: the spinner shows, then the listener runs
    private fun refresh(f: Fragment) {
        // setRefreshing(true) on SwipeRefreshLayout does not notify its listener. The listener is
        // therefore read from the private mListener field and called by hand after the spinner is
        // set.
        val swipe = find(f.requireView(), SwipeRefreshLayout::class.java)!!
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }
    // Skips MainActivity's own store-listing intent (its review request fails here)
    private fun started(): Intent? = generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull { it.component != null }
    /**
     * grid() lays the grid out once so that tap() finds cards to click.
     */
    private fun tv(): Fragment = tab(R.id.navigation_live_tv).also { grid(it) }
    private fun tap(f: Fragment, title: String) {
        // first() throws when no laid-out card has the label, which fails the test.
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerViewGrid)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.label).text == title }.performClick()
        idle()
    }

    @Test
    fun homeShowsSliderTitlesAndRowNames() {
        val home = tab(R.id.navigation_home).requireView()
        val slider = home.findViewById<View>(R.id.viewPager)
        assertEquals(listOf("Channel One"), texts(slider))
        idle(3)  // the slider advances every 3 s
        assertEquals(listOf("News Today"), texts(slider))
        val rv = home.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = texts(rv)
        // Row headers are read from each row view's subTitle in adapter order.
        assertEquals(listOf("News Channels", "Partners", "Apps"), (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.subTitle).text.toString() })
        assertTrue(rows.toString(), "World View" in rows)
        // The partner item's name is not shown as text under the rows list.
        assertTrue("ad rows use icon cards, not label cards", "Partner Site" !in rows)
    }

    @Test
    fun rowFooterOpensSeeAllGridWithThatRow() {
        val rows = tab(R.id.navigation_home).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layout(rows)
        // Row 1, the Partners row, hides its footer; row 0 shows one, and clicking it opens the
        // see-all screen.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.actionContainer).visibility)
        rows.getChildAt(0).findViewById<View>(R.id.actionContainer).performClick()
        val intent = started()!!
        assertEquals(LiveTvActivity::class.java.name, intent.component?.className)
        // The activity is built from the captured intent, as the system would start it.
        val all = Robolectric.buildActivity(LiveTvActivity::class.java, intent).setup().get()
        assertEquals("All Channels", all.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("News Today", "World View"), texts(all.findViewById(R.id.recyclerViewGrid)))
        // Child 1 of the see-all grid is World View, the second entry asserted just above.
        all.findViewById<RecyclerView>(R.id.recyclerViewGrid).getChildAt(1).performClick()
        assertEquals(PlayerActivity::class.java.name, shadowOf(all).nextStartedActivity.component?.className)
    }

    @Test
    fun everyRowButAdsOffersSeeAllAfterScrolling() {
        // Builds one row of JSON with a single server item, e.g. row("A","channels") gives
        // {"name":"A","type":"channels","content":[...]}.
        val row = { name: String, type: String -> """{"name":"$name","type":"$type","content":[{"Title":"T","Source":"server","Link":"x"}]}""" }
        // One slider row, then 40 rows in which indices 0, 3, 6 ... 39 are horizontal_ad. The
        // check below takes adapter position n as "Row n", so it expects the slider outside this
        // list.
        ContentServer.overrides["home.json"] = MockResponse().setBody((listOf(row("Featured", "slider")) +
            (0 until 40).map { row("Row $it", if (it % 3 == 0) "horizontal_ad" else "channels") }).joinToString(",", "[", "]"))
        val rows = tab(R.id.navigation_home).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layout(rows)
        // Scrolling to the end and back recycles row views and binds them to other rows. A footer
        // visibility left over from an earlier binding would then show up at the wrong position.
        rows.scrollToPosition(39); layout(rows)
        rows.scrollToPosition(0); layout(rows)
        for (view in (0 until rows.childCount).map { rows.getChildAt(it) }) {
            val ad = rows.getChildAdapterPosition(view) % 3 == 0
            assertEquals(if (ad) View.GONE else View.VISIBLE, view.findViewById<View>(R.id.actionContainer).visibility)
        }
    }

    @Test
    fun liveTvGridFiltersBySearchCategoryAndLanguage() {
        val f = tab(R.id.navigation_live_tv)
        val everything = listOf("Channel One", "News Today", "World View", "Sports Arena", "Live Stream")
        assertEquals(everything, grid(f))
        val search = f.requireView().findViewById<EditText>(R.id.searchEditText)
        // The lowercase "sports" still matches "Sports Arena".
        search.setText("sports")
        assertEquals(listOf("Sports Arena"), grid(f))
        search.setText("")
        assertEquals(everything, grid(f))
        val category = f.requireView().findViewById<Spinner>(R.id.spinnerCategory)
        assertEquals("All", category.getItemAtPosition(0))
        // Entries are picked by label, not by index, because their order comes from the server
        // data.
        category.setSelection((0 until category.count).first { category.getItemAtPosition(it) == "News" })
        assertEquals(listOf("News Today", "World View", "Live Stream"), grid(f))
        // Resetting the category to All means the language check below runs with that filter
        // alone.
        category.setSelection(0)
        val language = f.requireView().findViewById<Spinner>(R.id.spinnerLanguage)
        language.setSelection((0 until language.count).first { language.getItemAtPosition(it) == "Hindi" })
        // grid() idles the looper through texts(), so the spinner's selection listener has run
        // before the texts are read.
        assertEquals(listOf("Channel One", "News Today"), grid(f))
    }

    @Test
    fun anotherLiveTvCardPlaysInPlaceOfTheOpenPlayer() {
        val f = tv()
        tap(f, "News Today")
        // The first tap's intent starts a player, which stays open while the second card is
        // tapped.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, started()).setup()
        tap(f, "Sports Arena")
        // Because the player is singleTask, the second tap's intent goes to the open instance
        // through newIntent. The test expects that instance to drop its player, finish, and start
        // a fresh PlayerActivity.
        val first = player.newIntent(started()).get() // the player is singleTask
        assertNull(first.player)
        assertTrue(first.isFinishing)
        val next = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        // The title is set asynchronously, so the test polls instead of reading it once.
        waitFor { next.titleText.text.toString() == "Sports Arena" }
    }

    // On each list screen a load that gets no answer, and a refresh answered with an error, end the
    // shimmer and the refresh spinner, keep the list and say so
    @Test
    fun failedLoadsStopLoadingKeepTheListAndSaySo() {
        // For each tab: its navigation id, the server path its list loads from, and the toast it
        // shows on failure.
        for ((id, path, message) in listOf(Triple(R.id.navigation_home, "home.json", "Could not load content"),
            Triple(R.id.navigation_live_tv, "tv.json", "Could not load channels"), Triple(R.id.navigation_radio, "radio.json", "Could not load stations"))) {
            // DISCONNECT_AT_START drops the connection with no answer, so the first load fails.
            ContentServer.overrides[path] = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
            val f = tab(id)
            val shimmer = find(f.requireView(), ShimmerFrameLayout::class.java)!!
            val swipe = find(f.requireView(), SwipeRefreshLayout::class.java)!!
            // The path is the assertion message, so a failure names the tab it came from.
            assertEquals(path, listOf(View.GONE, message), listOf(shimmer.visibility, ShadowToast.getTextOfLatestToast()))
            // With the override removed, the refresh gets normal data, which gives a non-empty
            // list to compare against later.
            ContentServer.overrides.remove(path)
            refresh(f)
            val shown = texts(swipe)
            assertTrue(path, shown.isNotEmpty())
            ContentServer.overrides[path] = MockResponse().setResponseCode(500)
            // The toast from the first failure is cleared, so only the toast from this refresh can
            // satisfy the assertion.
            ShadowToast.reset()
            refresh(f)
            // After the 500 answer the spinner must stop and the list must equal the one shown
            // before.
            assertEquals(path, listOf(View.GONE, false, message, shown),
                listOf(shimmer.visibility, swipe.isRefreshing, ShadowToast.getTextOfLatestToast(), texts(swipe)))
        }
    }

    @Test
    fun radioGridShowsStationsSearchNarrowsAndTapOpensPlayer() {
        val f = tab(R.id.navigation_radio)
        // The radio screen keeps its stations in a different RecyclerView id from the other grids.
        assertEquals(listOf("City FM", "Melody Radio"), grid(f, R.id.text_recyclerview))
        f.requireView().findViewById<EditText>(R.id.search_view).setText("melod")
        assertEquals(listOf("Melody Radio"), grid(f, R.id.text_recyclerview))
        f.requireView().findViewById<RecyclerView>(R.id.text_recyclerview).getChildAt(0).performClick()
        val intent = started()!!
        assertEquals(RadioPlayerActivity::class.java.name, intent.component?.className)
        // The station link is resolved against the server's base URL.
        assertEquals(ContentServer.url + "media/tone.wav", intent.getStringExtra("PlayLink"))
    }

    @Test
    fun serverCardStartsPlayerWithItsLink() {
        val rows = tab(R.id.navigation_home).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layout(rows)
        // Card 1 of the first row's inner list, which the last assertion shows to be World View.
        rows.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        val intent = started()!!
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        assertEquals(ContentServer.url + "media/tone.wav", intent.getStringExtra("PlayLink"))
        assertEquals("World View", intent.getParcelableExtra("CONTENT_ITEM", ContentItem::class.java)?.title)
    }

    @Test
    fun youtubeCardResolvesTheManifestOrStartsNothing() {
        val f = tv()
        // A youtube card is resolved through the server's "watch" answer into a stream link before
        // the player starts.
        tap(f, "Live Stream")
        val intent = started()!!
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        assertEquals("https://127.0.0.1:8443/media/live.m3u8", intent.getStringExtra("PlayLink"))
        assertEquals("Live Stream", intent.getParcelableExtra("CONTENT_ITEM", ContentItem::class.java)?.title)
        // An answer for "watch" that holds no stream link means the card resolves to nothing.
        ContentServer.overrides["watch"] = MockResponse().setBody("<html>offline</html>")
        tap(f, "Live Stream")
        // started() drained the queue above, so null means the second tap started no activity.
        assertNull(started())
    }
}
