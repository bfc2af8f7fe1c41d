/*
 * Tests PlayerActivity against a local server that answers /epg with the JSON in schedule and
 * every other path with a small hand-built Matroska stream. setUp points the epg.api.url system
 * property at that server and registers a VP8 decoder so the video track can be chosen; tearDown
 * restores the property. Tests build the activity with the extras HorizontalAdapter sends and poll
 * with waitFor. They then check results through the activity's fields, the server's recorded
 * requests, the live_tv table, toasts and dialogs. The companion's property lets the Origin header
 * reach the server.
 */
package com.jallelia.prasarbharati.players

import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.preference.PreferenceManager
import app.ads.ClearKeyBuilder
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.database.AppDatabase
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.waitFor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a var that the dispatcher reads on every request, so a test can swap in a bad body
     * and load again. Morning covers all but the last second of the day and has catch-up; Night
     * starts at 23:59:59 and has none.
     */
    private var schedule = """{"epg":[{"showname":"Morning","episodePoster":"","showtime":"00:00:00","endtime":"23:59:59","isCatchupAvailable":true},
        {"showname":"Night","episodePoster":"","showtime":"23:59:59","endtime":"24:00:00","isCatchupAvailable":false}]}"""

    // /epg answers the schedule; every other path a Matroska file: a VP8 320x240 video track with
    // no frames and 5 s of 8 kHz mono 16-bit PCM silence
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // The stream is rebuilt for every request, because el moves each nested Buffer into
            // its parent and leaves it empty. Each of the five blocks carries 16000 zero bytes,
            // 8000 two-byte samples or one second, and their times run 0, 1000, …, 4000.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/epg")) MockResponse().setBody(schedule)
                else MockResponse().setBody(el(-1, el(0x1A45DFA3, el(0x4282, "matroska")), el(0x18538067,
                    el(0x1549A966, el(0x2AD7B1, uint(1000000, 3))),
                    el(0x1654AE6B,
                        el(0xAE, el(0xD7, uint(1)), el(0x83, uint(1)), el(0x86, "V_VP8"), el(0xE0, el(0xB0, uint(320, 2)), el(0xBA, uint(240)))),
                        el(0xAE, el(0xD7, uint(2)), el(0x83, uint(2)), el(0x86, "A_PCM/INT/LIT"),
                            el(0xE1, el(0xB5, ByteBuffer.allocate(8).putDouble(8000.0).array()), el(0x9F, uint(1)), el(0x6264, uint(16))))),
                    el(0x1F43B675, el(0xE7, uint(0)), *Array(5) { el(0xA3, byteArrayOf(0x82.toByte()), uint(it * 1000L, 2), uint(0x80), ByteArray(16000)) }))))
        }
    }

    // An EBML element with an 8-byte size; id -1 gives just the body
    private fun el(id: Long, vararg body: Any): Buffer {
        val b = Buffer()
        // Body parts are appended in order. A Buffer is moved in whole, a String goes in as UTF-8,
        // and anything else must be a ByteArray or the cast throws.
        body.forEach { when (it) { is Buffer -> b.writeAll(it); is String -> b.writeUtf8(it); else -> b.write(it as ByteArray) } }
        // The id takes as many bytes as its significant bits need, then a 0x01 byte and 7 size
        // bytes. For el(0x4282, "matroska"), 15 bits give (15 + 7) / 8 = 2 id bytes, then 01 00 00
        // 00 00 00 00 08, then the 8 text bytes, 18 bytes in all.
        return if (id < 0) b else Buffer().write(uint(id, (64 - java.lang.Long.numberOfLeadingZeros(id) + 7) / 8)).writeByte(1).write(uint(b.size, 7)).apply { writeAll(b) }
    }

    /**
     * Writes big-endian and keeps only the low n bytes: uint(320, 2) is 01 40, and uint(1000000,
     * 3) is 0F 42 40.
     */
    private fun uint(v: Long, n: Int = 1) = ByteArray(n) { (v ushr (8 * (n - 1 - it))).toByte() }

    /**
     * This is read when the test instance is built, before setUp overwrites it, so tearDown can
     * put the old value back.
     */
    private val epgDefault = System.getProperty("epg.api.url")

    @Before fun setUp() {
        // The tests expect the activity's schedule requests on the test server, so the property
        // points there.
        System.setProperty("epg.api.url", server.url("/epg").toString())
        val vp8 = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP8, 1920, 1080)
        // Registers a decoder named fake.vp8 for VP8, so the player has one to choose for the
        // served video track.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.vp8").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(vp8)
            .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).setProfileLevels(arrayOf()).build()).build())
    }

    @After fun tearDown() {
        server.shutdown()
        System.setProperty("epg.api.url", epgDefault)
    }

    private val item = ContentItem(7, title = "Test Channel", channelId = 42, link = "x")

    // The extras HorizontalAdapter puts on a tap
    private fun start(drmScheme: String? = null, license: String? = null, link: String? = server.url("/live.mkv").toString()) =
        intent(drmScheme, license, link).setup().get()

    /**
     * This only builds the controller, so each caller decides how far to take the lifecycle.
     */
    private fun intent(drmScheme: String?, license: String?, link: String?) =
        Robolectric.buildActivity(PlayerActivity::class.java, Intent(app, PlayerActivity::class.java)
            .putExtra("title", item.title).putExtra("drm_license_url", license).putExtra("user-agent", "TestAgent/1")
            .putExtra("drmScheme", drmScheme).putExtra("Channel_id", 42).putExtra("Referer", "http://ref.example/")
            .putExtra("Cookie", "c=1").putExtra("Origin", "http://origin.example").putExtra("PlayLink", link)
            .putExtra("CONTENT_ITEM", item))

    /**
     * Takes exactly as many requests as have been recorded, so it never waits. It also drains
     * them, so a later call sees only newer ones.
     */
    private fun requests() = (0 until server.requestCount).map { server.takeRequest() }

    /**
     * Looks only at fields declared on the object's own class, and throws if the field is missing
     * or holds null.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    @Test fun playsWithTitleAndHeaders() {
        val a = start()
        waitFor { a.videoQualities != null }
        assertEquals("Test Channel", a.titleText.text.toString())
        assertEquals(View.GONE, a.progressBar.visibility)
        val r = requests().first { it.path == "/live.mkv" }
        // Each extra must arrive as its own header on the media request, in the order the names
        // are listed.
        assertEquals(listOf("TestAgent/1", "http://ref.example/", "c=1", "http://origin.example"),
            listOf("User-Agent", "Referer", "Cookie", "Origin").map { r.getHeader(it) })
        assertTrue("the interstitial timer runs", a.uiHandler.hasCallbacks(a.adRunnable))
    }

    // A DASH item has the DRM its drmScheme names, from the extras or beside a data URI; with none, or
    // ClearKey (which has its own session manager), it has no DRM configuration
    @Test fun dashItemFollowsTheDrmScheme() {
        val mpd = server.url("/live.mpd").toString()
        // Each call sets up a fresh activity and reads only the current item's DRM configuration,
        // so nothing has to play. The three cases are no scheme, CLEAR_KEY, and WIDEVINE with the
        // URI in the intent's data instead of PlayLink.
        fun scheme(intent: Intent) = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
            .player.currentMediaItem!!.localConfiguration!!.drmConfiguration?.scheme
        assertEquals(null, scheme(Intent(app, PlayerActivity::class.java).putExtra("PlayLink", mpd)))
        assertEquals(null, scheme(Intent(app, PlayerActivity::class.java).putExtra("PlayLink", mpd)
            .putExtra("drmScheme", "CLEAR_KEY").putExtra("drm_license_url", "keyId=00&key=00")))
        assertEquals(C.WIDEVINE_UUID, scheme(Intent(Intent.ACTION_VIEW, Uri.parse(mpd), app, PlayerActivity::class.java)
            .putExtra("drmScheme", "WIDEVINE").putExtra("drm_license_url", "http://license.example/")))
    }

    // Back from elsewhere, the stream volume stays as it is, and so does the played position and pause
    // that a stop or a saved state keeps
    @Test fun resumeKeepsVolumePositionAndPause() {
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val controller = intent(null, null, server.url("/live.mkv").toString()).setup()
        val a = controller.get()
        // The volume is still 7 after setup, so starting the activity left it alone.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        waitFor { a.videoQualities != null }
        a.player.pause()
        a.player.seekTo(2000)
        val saved = Bundle()
        controller.pause().stop().saveInstanceState(saved)
        // getBoolean defaults to true here, so reading false proves the activity saved
        // playWhenReady. The pair checks position and flag in one assertion.
        assertEquals(2000L to false, saved.getLong("playbackPosition") to saved.getBoolean("playWhenReady", true))
        // The volume is changed while the activity is stopped, and resume must leave 3 in place.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        controller.start().resume()
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(2000L to false, a.player.currentPosition to a.player.playWhenReady)
    }

    @Test fun clearKeyPlaysThroughLocalLicense() {
        // Each is 32 hex digits, which is 16 bytes.
        val kid = "0123456789abcdef0123456789abcdef"; val key = "fedcba9876543210fedcba9876543210"
        val a = start("CLEAR_KEY", "keyId=$kid&key=$key")
        waitFor { a.videoQualities != null }
        // The license the DRM would get is ClearKeyBuilder's JSON for the keys of the license URL
        val callback = a.mediaSourceFactory.createMediaSource(a.player.currentMediaItem!!)
            .field("drmSessionManager").field("callback") as MediaDrmCallback
        val license = String(callback.executeKeyRequest(C.CLEARKEY_UUID, ExoMediaDrm.KeyRequest(ByteArray(0), "")))
        assertEquals(ClearKeyBuilder.build(kid, key), license)
        val k = JSONObject(license).getJSONArray("keys").getJSONObject(0)
        val b64 = Base64.URL_SAFE or Base64.NO_PADDING
        // chunked(2) turns the hex into bytes, "01" "23" … into 0x01 0x23 …. The JSON must hold
        // the same bytes as unpadded URL-safe Base64.
        assertArrayEquals(kid.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), Base64.decode(k.getString("kid"), b64))
        assertArrayEquals(key.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), Base64.decode(k.getString("k"), b64))
        assertEquals("oct", k.getString("kty"))
        assertEquals("temporary", JSONObject(license).getString("type"))
        // No '=' means no Base64 padding. Only the stream and schedule paths were requested, so no
        // license request reached the server.
        assertTrue(!license.contains("=") && requests().all { it.path == "/live.mkv" || it.path!!.startsWith("/epg") })
    }

    /**
     * Counts live_tv rows with the test channel's title through a raw query on the database's open
     * helper.
     */
    private fun stored() = AppDatabase.getDatabase(app).openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM live_tv WHERE title = ?", arrayOf(item.title)).use { it.moveToFirst(); it.getInt(0) }

    @Test fun heartAddsThenRemovesChannel() {
        val a = start()
        a.favouriteIcon.performClick()
        // The stored row and the activity's flag are polled together, so the test passes only once
        // both agree.
        waitFor { stored() == 1 && a.isFavourite }
        assertEquals(R.drawable.ic_fav_fill, shadowOf(a.favouriteIcon.drawable).createdFromResId)
        a.favouriteIcon.performClick()
        waitFor { stored() == 0 && !a.isFavourite }
        assertEquals(R.drawable.ic_fav_no_fill, shadowOf(a.favouriteIcon.drawable).createdFromResId)
    }

    @Test fun scheduleFillsGuideAndBadOneToasts() {
        val a = start()
        // A childCount of 2 means both schedule entries are bound as rows.
        waitFor { a.epgRecycler.visibility == View.VISIBLE && a.epgRecycler.childCount == 2 }
        // channel_id carries the Channel_id extra, 42, and the first load uses offset 0.
        assertEquals("/epg?offset=0&channel_id=42", requests().first { it.path!!.startsWith("/epg") }.path)
        val row = a.epgRecycler.getChildAt(0)
        assertEquals("Morning", row.findViewById<TextView>(R.id.program_name).text.toString())
        assertEquals("00:00:00 - 23:59:59", row.findViewById<TextView>(R.id.program_time).text.toString())
        // Night has isCatchupAvailable false, so its catch-up view must be gone.
        assertEquals(View.GONE, a.epgRecycler.getChildAt(1).findViewById<View>(R.id.program_catchup).visibility)
        // Morning runs from 00:00:00 to 23:59:59, so it is on air whenever the test runs before
        // the day's last second.
        assertEquals(0, a.onAirPosition[0]) // the show on air
        schedule = "not json"
        // The new loader belongs to the same activity and fetches again, this time getting "not
        // json".
        a.EpgLoader().execute()
        waitFor { ShadowToast.getTextOfLatestToast() == "Schedule Not Available for this Channel" }
    }

    @Test fun qualityDialogListsAutoAndSizes() {
        val a = start()
        waitFor { a.videoQualities != null }
        a.qualityButton.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Auto comes first, followed by the only video size served, 320x240.
        assertEquals(listOf("Auto", "320x240"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
    }

    @Test fun pipButtonShowsAndPipKeepsPlayer() {
        // The pip preference and the system feature are both set before setup, since the button's
        // visibility is checked right after it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pip", true).commit()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val controller = intent(null, null, server.url("/live.mkv").toString()).setup()
        val a = controller.get()
        assertEquals(View.VISIBLE, a.pipButton.visibility)
        waitFor { a.videoQualities != null }
        a.pipButton.performClick()
        assertTrue(a.isInPictureInPictureMode)
        // Pausing while in picture-in-picture must leave the player in place.
        controller.pause()
        assertNotNull(a.player)
    }

    @Test fun withoutPlayLinkFinishes() {
        val controller = intent(null, null, null).create() // Android skips onStart and onResume after finish()
        assertEquals("Invalid media file URL or path.", ShadowToast.getTextOfLatestToast())
        assertTrue(controller.get().isFinishing)
        controller.destroy() // and then destroys the finished activity
    }

    companion object {
        // The JVM's HttpURLConnection drops an Origin header unless told otherwise (Android's does not)
        init { System.setProperty("sun.net.http.allowRestrictedHeaders", "true") }
    }
}
