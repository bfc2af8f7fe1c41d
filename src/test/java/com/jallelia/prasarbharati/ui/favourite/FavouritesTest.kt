/*
 * Robolectric tests of the Favourite tab of MainActivity, whose two ViewPager2 pages list the
 * live_tv and radio_table rows of AppDatabase. clear() runs before and after every test and
 * empties both tables and the ContentServer overrides, so no test sees another's rows.
 * favourites() opens the tab and saves items through FavouriteViewModel, waiting on the Jobs it
 * returns. page() switches pages, and grid, labels and card lay out and read the cards. Tests
 * cover what each page shows, the empty text, the extras of the intents that taps start,
 * multi-select deletion through action mode, and how the DAOs insert, delete and emit.
 */
package com.jallelia.prasarbharati.ui.favourite

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionBarContextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallelia.prasarbharati.ContentServer
import com.jallelia.prasarbharati.MainActivity
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.database.AppDatabase
import com.jallelia.prasarbharati.idle
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import com.jallelia.prasarbharati.players.PlayerActivity
import com.jallelia.prasarbharati.players.RadioPlayerActivity
import com.jallelia.prasarbharati.waitFor
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    init { ContentServer.url }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls AppDatabase.getDatabase again.
     */
    private val db get() = AppDatabase.getDatabase(app)
    /**
     * Sets cookie and channelId so that the tap test can check those extras.
     */
    private val news = ContentItem(title = "News Today", source = "server", link = "http://s/news.m3u8", cookie = "c=1", channelId = 2)
    /**
     * A youtube item's link is resolved through the server before a player opens.
     */
    private val live = ContentItem(title = "Live Stream", source = "youtube", link = "UCdemo")
    private val sports = ContentItem(title = "Sports Arena", source = "server", link = "http://s/sports.m3u8")
    private val fm = RadioResponseItem(name = "Test FM", icon = "http://s/fm.png", link = "http://s/fm.mp3")
    private val am = RadioResponseItem(name = "Test AM", link = "http://s/am.mp3")
    private val gold = RadioResponseItem(name = "Gold", link = "http://s/gold.mp3")

    @Before @After fun clear() {
        // Raw SQL deletes every row without going through the DAOs; the table names must match the
        // Room entities.
        db.openHelper.writableDatabase.run { execSQL("DELETE FROM live_tv"); execSQL("DELETE FROM radio_table") }
        ContentServer.overrides.clear()
    }

    // The Favourite tab of MainActivity, with items saved through its FavouriteViewModel
    private fun favourites(tv: List<ContentItem> = emptyList(), radio: List<RadioResponseItem> = emptyList()): FavouriteFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_favourite
        idle()
        val f = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment as FavouriteFragment
        // The view model is scoped to the fragment, and its insert calls return Jobs.
        val vm = ViewModelProvider(f)[FavouriteViewModel::class.java]
        // All inserts are started first, then save waits on every one of them.
        save(tv.map { vm.insertLiveTvItem(it) } + radio.map { vm.insertRadioItem(it) })
        return f
    }

    private fun save(jobs: List<Job>) = waitFor { jobs.all { it.isCompleted } }

    private fun page(f: FavouriteFragment, i: Int): View {
        // false switches the page without a smooth-scroll animation.
        f.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(i, false)
        idle()
        // Looks up page fragments by "f" plus the adapter item id, the tag FragmentStateAdapter
        // uses; with default ids, page i is "f$i". grid() lays the page out once.
        return f.childFragmentManager.findFragmentByTag("f$i")!!.requireView().also { grid(it) }
    }

    /**
     * Measures unspecified, then lays out at 1080 x 1920 so the RecyclerView creates its cards.
     */
    private fun grid(page: View) = page.findViewById<RecyclerView>(R.id.text_recyclerview).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
    private fun labels(page: View) = grid(page).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() } }
    private fun card(page: View, i: Int) = grid(page).getChildAt(i)
    /**
     * A visible title_view is the page's empty text.
     */
    private fun empty(page: View) = page.findViewById<View>(R.id.title_view).visibility == View.VISIBLE

    /**
     * Drains every activity started on the application, so each call returns only the starts since
     * the previous call.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()
    /**
     * Moves the cursor through each row and reads column 0; use closes the cursor.
     */
    private fun column(sql: String) = db.openHelper.readableDatabase.query(sql).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Adds each value the LiveData emits to the list, including the first one delivered on
     * observing.
     */
    private fun <T> LiveData<T>.values() = mutableListOf<T>().also { observeForever { v -> it += v } }

    @Test fun eachPageShowsItsOwnItems() {
        val f = favourites(listOf(news, sports), listOf(fm))
        val tv = page(f, 0)
        assertEquals(listOf("News Today", "Sports Arena"), labels(tv))
        assertEquals(false, empty(tv))
        val radio = page(f, 1)
        assertEquals(listOf("Test FM"), labels(radio))
        assertEquals(false, empty(radio))
    }

    @Test fun emptyTablesShowTheEmptyText() {
        val f = favourites()
        for (i in 0..1) page(f, i).let { assertEquals(0, labels(it).size); assertEquals(true, empty(it)) }
    }

    @Test fun tapOpensThePlayerWithTheItemsExtras() {
        val f = favourites(listOf(news, live), listOf(fm))
        val tv = page(f, 0)
        // Drains the starts left from building MainActivity, so single below sees only this tap.
        started()
        card(tv, 0).performClick()
        // single fails when zero or more than one PlayerActivity intent was started.
        val i = started().single { it.component?.className == PlayerActivity::class.java.name }
        assertEquals("http://s/news.m3u8", i.getStringExtra("PlayLink"))
        assertEquals("News Today", i.getStringExtra("title"))
        assertEquals("c=1", i.getStringExtra("Cookie"))
        assertEquals(2, i.getIntExtra("Channel_id", 0))
        // The parcelled item carries the id Room gave it. Setting it back to 0 makes it comparable
        // with news, whose id was left at its default.
        assertEquals(news, i.getParcelableExtra("CONTENT_ITEM", ContentItem::class.java)!!.copy(id = 0))
        // A youtube item opens with the stream its channel page resolves to
        card(tv, 1).performClick()
        var yt: Intent? = null
        // Resolving a youtube link is asynchronous, so the test polls until a player intent
        // appears.
        waitFor { yt = started().firstOrNull { it.component?.className == PlayerActivity::class.java.name }; yt != null }
        assertEquals("https://127.0.0.1:8443/media/live.m3u8", yt!!.getStringExtra("PlayLink"))
        assertEquals("Live Stream", yt!!.getStringExtra("title"))
        card(page(f, 1), 0).performClick()
        val r = started().single { it.component?.className == RadioPlayerActivity::class.java.name }
        assertEquals("http://s/fm.mp3", r.getStringExtra("PlayLink"))
        assertEquals("Test FM", r.getStringExtra("title"))
        // Only radio intents are checked for an Icon extra, taken from the station's icon.
        assertEquals("http://s/fm.png", r.getStringExtra("Icon"))
        assertEquals(fm, r.getParcelableExtra("CONTENT_ITEM", RadioResponseItem::class.java)!!.copy(id = 0))
    }

    // A youtube item's stream is resolved after the tap: when the tab is gone before the answer, nothing opens
    @Test fun youtubeAnswerAfterLeavingTheTabOpensNothing() {
        // The watch answer is read from a file relative to the working directory, and its headers
        // are held back for 2 s.
        ContentServer.overrides["watch"] = MockResponse().setBody(File("stubs/content/watch").readText()).setHeadersDelay(2, TimeUnit.SECONDS)
        val f = favourites(listOf(live))
        card(page(f, 0), 0).performClick()
        // The page fragment is kept before leaving, to tell when it is detached.
        val tv = f.childFragmentManager.findFragmentByTag("f0")!!
        f.requireActivity().findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_home
        // A null context means the page fragment has been detached by the tab switch.
        waitFor { tv.context == null }
        // The wait outlasts the 2 s delay, so the answer has arrived; idle() runs anything it
        // posted.
        Thread.sleep(2000)
        idle()
        assertEquals(emptyList<Intent>(), started().filter { it.component?.className == PlayerActivity::class.java.name })
    }

    @Test fun longPressSelectTwoAndDeleteKeepsTheRest() {
        val f = favourites(listOf(news, live, sports), listOf(fm, am, gold))
        // Per page: index, query on its table, and the one title left after deleting the first two
        // cards. Insertion order news, live, sports puts Sports Arena third.
        for ((i, table, kept) in listOf(Triple(0, "SELECT title FROM live_tv", "Sports Arena"), Triple(1, "SELECT name FROM radio_table", "Gold"))) {
            val page = page(f, i)
            // The long press starts action mode with card 0 selected, and the click adds card 1.
            card(page, 0).performLongClick()
            card(page, 1).performClick()
            idle()
            // The context bar is looked up under both ids AppCompat uses for it.
            val bar = f.requireActivity().window.decorView.let { it.findViewById<ActionBarContextView>(androidx.appcompat.R.id.action_mode_bar)
                ?: it.findViewById(androidx.appcompat.R.id.action_context_bar) }
            assertEquals("2 selected", bar.title)
            bar.findViewById<View>(R.id.action_delete).performClick()
            // Deletion is asynchronous, so the test polls until one card remains, then checks the
            // table and the grid.
            waitFor { labels(page).size == 1 }
            assertEquals(listOf(kept), column(table))
            assertEquals(listOf(kept), labels(page))
        }
    }

    @Test fun isItemFavoritedFollowsInsertAndDelete() {
        val vm = ViewModelProvider(favourites())[FavouriteViewModel::class.java]
        // Each LiveData tracks one title, and values() records every answer it gives.
        val tv = vm.isItemFavoritedTV("News Today").values()
        val radio = vm.isItemFavoritedRadio("Test FM").values()
        // Waits for the first answer before inserting, so the record starts with false.
        waitFor { tv.isNotEmpty() && radio.isNotEmpty() }
        save(listOf(vm.insertLiveTvItem(news), vm.insertRadioItem(fm)))
        waitFor { tv.last() && radio.last() }
        save(listOf(vm.deleteLiveTvItem("News Today"), vm.deleteRadioItem("Test FM")))
        waitFor { !tv.last() && !radio.last() }
        // Room runs a query again on every write to its table, so one value can arrive twice.
        // Repeats are collapsed before the lists are compared.
        assertEquals(listOf(false, true, false), tv.distinctUntilChangedList())
        assertEquals(listOf(false, true, false), radio.distinctUntilChangedList())
    }

    /**
     * Keeps index 0 and each value that differs from the one before it, e.g. [false, false, true,
     * true, false] gives [false, true, false].
     */
    private fun List<Boolean>.distinctUntilChangedList() = filterIndexed { i, v -> i == 0 || v != this[i - 1] }

    // Room's rules: insert replaces on the same id, delete by key removes only that key, NULL stays null
    @Test fun roomReplacesOnIdDeletesByKeyAndKeepsNulls() = runBlocking {
        val tvDao = db.getLiveTvDao(); val radioDao = db.getRadioDao()
        // The second insert with id 7 replaces the first row rather than merging with it; the link
        // asserted null below shows "x" did not carry over.
        tvDao.insert(ContentItem(id = 7, title = "Old", link = "x")); tvDao.insert(ContentItem(id = 7, title = "News Today"))
        // Deleting by title removes only Sports Arena, leaving row 7.
        tvDao.insert(sports); tvDao.deleteByTitle("Sports Arena")
        radioDao.insert(RadioResponseItem(id = 3, name = "Old")); radioDao.insert(RadioResponseItem(id = 3, name = "Test FM"))
        radioDao.insert(gold); radioDao.deleteByKey("Gold")
        val tv = tvDao.getAll().values(); val radio = radioDao.observeAll().values()
        waitFor { tv.isNotEmpty() && radio.isNotEmpty() }
        val item = tv.last().single()
        assertEquals(7 to "News Today", item.id to item.title)
        assertNull(item.link); assertNull(item.channelId); assertNull(item.cookie)
        val station = radio.last().single()
        assertEquals(3 to "Test FM", station.id to station.name)
        assertNull(station.icon); assertNull(station.link)
    }
}
