/*
 * Drives PlayerActivityExo under Robolectric against a local server where every path answers with
 * 30 s of silent WAV. PacedAudioTrack makes audio advance with the test clock, so isPlaying and
 * positions behave as they would on a device. Each test builds the activity from an intent: a
 * custom VIEW with a URI, a VIEW_LIST of numbered extras, or an unknown action. It then polls with
 * waitFor until the player or UI reaches the expected state. The download test goes through
 * DemoDownloadService and DownloadUtil, whose process-wide manager and cache tearDown releases and
 * clears after every test.
 */
package com.jallelia.prasarbharati.players

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.waitFor
import downloads.DownloadUtil
import helpers.TrackDialogs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class PlayerActivityExoTest {
    private val app = RuntimeEnvironment.getApplication()

    private val server = silentWavServer(30)

    @After fun tearDown() {
        server.shutdown()
        // DownloadUtil keeps one manager and cache per process, but each test has its own files
        DownloadUtil::class.java.declaredFields.sortedBy { it.type != DownloadManager::class.java }.forEach {
            it.isAccessible = true
            when (val v = it.get(null)) { is DownloadManager -> v.release(); is Cache -> v.release() }
            it.set(null, null)
        }
    }

    private fun url(path: String) = server.url(path).toString()

    /**
     * setClass replaces any component already on the intent. setup runs create, start and resume,
     * so the activity comes back resumed.
     */
    private fun controller(intent: Intent) =
        Robolectric.buildActivity(PlayerActivityExo::class.java, intent.setClass(app, PlayerActivityExo::class.java)).setup()

    private fun start(intent: Intent): PlayerActivityExo = controller(intent).get()

    private fun view(path: String) = Intent("com.jallelia.prasarbharati.action.VIEW", Uri.parse(url(path)))

    @Test fun viewIntentPlaysWithItsReferer() {
        val a = start(view("/a.wav").putExtra("refererValue", "https://ref.example/page"))
        waitFor { a.player.isPlaying }
        assertEquals(url("/a.wav"), a.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The first request the server recorded must carry the refererValue extra as its Referer
        // header.
        assertEquals("https://ref.example/page", server.takeRequest().getHeader("Referer"))
    }

    @Test fun sharedStorageFilePlaysOnceMediaPermissionsGranted() {
        val file = File(Environment.getExternalStorageDirectory(), "Music/s.wav").apply { parentFile!!.mkdirs() }
        // The file's bytes are fetched from the test server, so it holds the same 30 s silent WAV.
        file.writeBytes(URL(url("/s.wav")).readBytes())
        val a = start(Intent("com.jallelia.prasarbharati.action.VIEW", Uri.fromFile(file)))
        val asked = shadowOf(a).lastRequestedPermission
        // Opening a file: URI makes the activity ask for all three media permissions in one
        // request.
        assertEquals(setOf(READ_MEDIA_AUDIO, READ_MEDIA_VIDEO, READ_MEDIA_IMAGES), asked.requestedPermissions.toSet())
        // Android denies at once what the manifest doesn't declare; the user allows the rest
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // Robolectric only records the permission request, so the test answers it. A permission
        // counts as GRANTED only if the manifest declares it.
        val allowed = asked.requestedPermissions.filter { it in declared }.toTypedArray()
        shadowOf(app).grantPermissions(*allowed)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            asked.requestedPermissions.map { if (it in allowed) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray())
        // The safe call lets the poll run while player is still null before the permission result
        // is handled.
        waitFor { a.player?.isPlaying == true }
    }

    @Test fun viewListGivesPlaylistWithTitles() {
        val a = start(Intent("com.jallelia.prasarbharati.action.VIEW_LIST")
            .putExtra("uri_0", url("/1.wav")).putExtra("title_0", "One")
            .putExtra("uri_1", url("/2.wav")).putExtra("title_1", "Two").putExtra("mime_type_1", "audio/wav"))
        // Each uri_N and title_N pair makes one media item, in index order. mime_type_N is
        // optional and is given here only for the second item.
        assertEquals(2, a.player.mediaItemCount)
        assertEquals(listOf("One", "Two"), (0..1).map { a.player.getMediaItemAt(it).mediaMetadata.title.toString() })
        waitFor { a.player.isPlaying }
    }

    @Test fun unknownActionToastsAndFinishes() {
        val a = start(Intent("com.example.OTHER"))
        assertTrue(ShadowToast.showedToast("Unexpected intent action: com.example.OTHER"))
        assertTrue(a.isFinishing)
    }

    @Test fun trackDialogOfferedOnceTracksKnown() {
        val a = start(view("/a.wav"))
        val button = a.findViewById<Button>(R.id.track_selection_button)
        // The button is awaited rather than clicked at once, as the test expects it to be enabled
        // only once tracks are known.
        waitFor { button.isEnabled }
        assertTrue(a.player.currentTracks.containsType(C.TRACK_TYPE_AUDIO))
        button.performClick()
        waitFor { a.supportFragmentManager.fragments.any { it is TrackDialogs && it.dialog!!.isShowing } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<TrackDialogs>().single().dialog as AlertDialog
        assertTrue(dialog.listView.adapter.getItem(0).toString().startsWith("Audio: "))
        // Row 0 is the audio entry asserted above. Clicking it must add exactly one override and
        // then close the dialog.
        dialog.listView.performItemClick(null, 0, 0) // choosing a track overrides the selection
        assertEquals(1, a.player.trackSelectionParameters.overrides.size)
        waitFor { !a.dialogShowing }
    }

    @Test fun openTrackDialogClosesWhenTheActivityIsRecreated() {
        val controller = controller(view("/a.wav"))
        val button = controller.get().findViewById<Button>(R.id.track_selection_button)
        waitFor { button.isEnabled }
        button.performClick()
        waitFor { controller.get().supportFragmentManager.fragments.any { it is TrackDialogs } }
        // After recreate, controller.get() returns the new activity instance. That instance's
        // restored fragment list must hold no TrackDialogs.
        controller.recreate() // as a night-mode change does
        waitFor { controller.get().supportFragmentManager.fragments.none { it is TrackDialogs } }
    }

    @Test fun seekButtonsAndDoubleTapMoveTenSeconds() {
        val a = start(view("/a.wav"))
        waitFor { a.player.playbackState == Player.STATE_READY }
        // While paused, the position holds still between clicks, so each jump can be compared
        // exactly. Forward gives +10 s. Forward then rewind nets zero. The double tap's −10 s
        // returns to start.
        a.player.pause()
        val start = a.player.currentPosition
        a.findViewById<ImageButton>(R.id.exo_ffwd).performClick()
        assertEquals(start + 10_000, a.player.currentPosition)
        a.findViewById<ImageButton>(R.id.exo_ffwd).performClick()
        a.findViewById<ImageButton>(R.id.exo_rew).performClick()
        assertEquals(start + 10_000, a.player.currentPosition)
        a.playerView.performClick()
        a.playerView.performClick() // a double tap on the left half
        assertEquals(start, a.player.currentPosition)
        a.findViewById<ImageButton>(R.id.closeButton).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun downloadCompletesNotifiesAndPlaysFromDownload() {
        // Robolectric's network is connected but not validated, which downloads require by default
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // The request data, the bytes of "Song", is what the completed-download notification must
        // show as its big text.
        val request = DownloadRequest.Builder("dl", Uri.parse(url("/d.wav"))).setData("Song".toByteArray()).build()
        // startCommand(0, 1) hands the add-download intent to the service with no flags and start
        // id 1.
        Robolectric.buildService(DemoDownloadService::class.java,
            DownloadService.buildAddDownloadIntent(app, DemoDownloadService::class.java, request, false))
            .create().startCommand(0, 1)
        val index = DownloadUtil.getDownloadManager(app).downloadIndex
        waitFor { index.getDownload("dl")?.state == Download.STATE_COMPLETED }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { notifications.getNotification(2) != null } // the first after foreground notification 1
        val n = notifications.getNotification(2).extras
        assertEquals("Download completed", n.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Song", n.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // The request count is read before playing. An unchanged count afterwards shows the player
        // read the downloaded copy, and the media id "dl" shows it used the download's item.
        val served = server.requestCount
        val a = start(view("/d.wav"))
        waitFor { a.player.isPlaying }
        assertEquals("dl", a.player.currentMediaItem!!.mediaId)
        assertEquals(served, server.requestCount)
    }
}
