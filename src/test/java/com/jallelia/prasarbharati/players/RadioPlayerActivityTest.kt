/*
 * Tests RadioPlayerActivity against a local server serving 60 s of silent WAV. PacedAudioTrack
 * paces the playback, and two shadows act as Android's media session service. ServedMediaSession
 * records each MediaSession when it sets a playback state. ServedMediaController hands a
 * controller's media button to the newest recorded session with the same token, so notification
 * play and pause reach the player. start builds the activity as RadioAdapter does and keeps its
 * controller for tearDown, while fire delivers a notification's PendingIntent straight to its
 * receiver.
 */
package com.jallelia.prasarbharati.players

import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.media.session.PlaybackState
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.media3.common.Player
import com.jallelia.prasarbharati.ContentServer
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.database.AppDatabase
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import com.jallelia.prasarbharati.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class, ServedMediaSession::class, ServedMediaController::class])
class RadioPlayerActivityTest {
    private val item = RadioResponseItem(0, "Test FM", null, null)

    // The station: 60 s of silence
    private val server = silentWavServer(60)

    private lateinit var controller: ActivityController<RadioPlayerActivity>

    @After fun tearDown() {
        // Tests that already destroyed the activity are skipped here, so no lifecycle step runs
        // twice.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        server.shutdown()
    }

    // As RadioAdapter starts it
    private fun start(withItem: Boolean = true, icon: String? = null): RadioPlayerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RadioPlayerActivity::class.java)
            .putExtra("PlayLink", server.url("/station.wav").toString()).putExtra("title", item.name).putExtra("Icon", icon)
        // Leaving out CONTENT_ITEM makes the activity toast and finish, as the last test checks.
        if (withItem) intent.putExtra("CONTENT_ITEM", item)
        // The cover's turn then ends on its first frame: else Robolectric runs the clock on while it turns
        ValueAnimator.setDurationScale(0f)
        controller = Robolectric.buildActivity(RadioPlayerActivity::class.java, intent).setup()
        return controller.get()
    }

    // Robolectric hands no broadcast to a manifest receiver: this does, as Android does for a notification
    private fun fire(action: PendingIntent) {
        val intent = shadowOf(action).savedIntent
        (Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(RuntimeEnvironment.getApplication(), intent)
    }

    private fun stored(a: RadioPlayerActivity) = AppDatabase.getDatabase(a).openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM radio_table WHERE name = ?", arrayOf(item.name))
        .use { it.moveToFirst(); it.getInt(0) }

    /**
     * single() throws unless exactly one notification is posted.
     */
    private fun notification(a: RadioPlayerActivity) = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()

    @Test fun playsAndNotifiesWithTitleArtworkAndReopen() {
        val a = start(icon = ContentServer.url + "media/logo.png")
        waitFor { a.player.isPlaying && a.findViewById<View>(R.id.imageItemView).rotation == 360f }
        // Polled separately until the notification carries the artwork loaded from the Icon URL.
        waitFor { notification(a).getLargeIcon() != null }
        val n = notification(a)
        assertEquals("radio_player_channel", n.channelId)
        assertEquals("Test FM", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // A tap on it opens the player for this station
        val reopen = shadowOf(n.contentIntent).savedIntent
        assertEquals(item, reopen.getParcelableExtra("CONTENT_ITEM", RadioResponseItem::class.java))
        val again = Robolectric.buildActivity(RadioPlayerActivity::class.java, reopen).setup()
        // A reopened player that does not finish has found a usable CONTENT_ITEM in the
        // notification's intent.
        assertFalse(again.get().isFinishing)
        again.pause().stop().destroy()
    }

    @Test fun notificationPlayPauseAndDismissReachThePlayer() {
        val a = start()
        waitFor { a.player.isPlaying }
        assertTrue("Android hands media buttons to active sessions only", a.mediaSession.isActive)
        val n = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // actions[1] toggles: the first fire pauses and the second plays again. The delete intent,
        // sent when the notification is dismissed, must bring the player to idle.
        fire(n.actions[1].actionIntent)
        waitFor { !a.player.isPlaying }
        fire(n.actions[1].actionIntent)
        waitFor { a.player.isPlaying }
        fire(n.deleteIntent)
        waitFor { a.player.playbackState == Player.STATE_IDLE }
    }

    @Test fun playPauseTogglesPlayerAndBackCloses() {
        val a = start()
        val button = a.findViewById<ImageView>(R.id.playPause)
        waitFor { a.player.isPlaying }
        button.performClick()
        waitFor { !a.player.isPlaying }
        button.performClick()
        waitFor { a.player.isPlaying }
        a.findViewById<ImageView>(R.id.back).performClick()
        assertTrue(a.isFinishing)
        controller.pause().stop().destroy()
        // Once the activity is destroyed, no notification may remain.
        assertEquals(0, shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test fun heartAddsThenRemovesStation() {
        val a = start()
        val heart = a.findViewById<ImageView>(R.id.favourite)
        heart.performClick()
        waitFor { stored(a) == 1 && a.isFavourite }
        // The heart's drawable resource must be the filled one once the station is stored and the
        // outline once it is removed.
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.drawable).createdFromResId)
        heart.performClick()
        waitFor { stored(a) == 0 && !a.isFavourite }
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart.drawable).createdFromResId)
    }

    @Test fun withoutContentItemToastsAndFinishes() {
        val a = start(withItem = false)
        assertEquals("Failed to load content. Please try again.", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }
}

// Android's media session service hands a controller's media button to its session; Robolectric's
// does nothing. These two do, as the service does.
private val sessions = mutableListOf<MediaSession>()

/**
 * A session joins sessions on its first playback state and then stays for the rest of the process.
 * The state is set through MediaSession's own method, since calling setPlaybackState on the
 * session would come back to this shadow.
 */
@Implements(MediaSession::class)
class ServedMediaSession : ShadowMediaSession() {
    @RealObject private lateinit var session: MediaSession
    @Implementation fun setPlaybackState(state: PlaybackState?) {
        if (session !in sessions) sessions += session
        reflector(Direct::class.java, session).setPlaybackState(state)
    }

    // The Direct mark routes this call to MediaSession's own code, past any shadow.
    @ForType(MediaSession::class)
    interface Direct { @org.robolectric.util.reflector.Direct fun setPlaybackState(state: PlaybackState?) }
}

@Implements(MediaController::class)
class ServedMediaController : ShadowMediaController() {
    @RealObject private lateinit var controller: MediaController
    /**
     * Picks the newest recorded session whose token is the very same object as this controller's,
     * and throws if none has set a playback state. It calls that session's hidden
     * dispatchMediaButton with this process as sender and an ACTION_MEDIA_BUTTON intent holding
     * the key, then reports the event as handled.
     */
    @Implementation fun dispatchMediaButtonEvent(event: KeyEvent): Boolean {
        val session = sessions.last { it.sessionToken === controller.sessionToken }
        ReflectionHelpers.callInstanceMethod<Any>(session, "dispatchMediaButton",
            ClassParameter.from(RemoteUserInfo::class.java, RemoteUserInfo(controller.packageName, Process.myPid(), Process.myUid())),
            ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event)))
        return true
    }
}
