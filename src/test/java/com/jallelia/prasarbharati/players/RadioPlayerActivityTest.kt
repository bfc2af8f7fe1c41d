package com.jallelia.prasarbharati.players

import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.jallelia.prasarbharati.R
import com.jallelia.prasarbharati.database.AppDatabase
import com.jallelia.prasarbharati.models.radio.RadioResponseItem
import com.jallelia.prasarbharati.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class RadioPlayerActivityTest {
    private val item = RadioResponseItem(0, "Test FM", null, null)

    // The station: 60 s of silence
    private val server = silentWavServer(60)

    private lateinit var controller: ActivityController<RadioPlayerActivity>

    @After fun tearDown() {
        controller.pause().stop().destroy()
        server.shutdown()
    }

    // As RadioAdapter starts it
    private fun start(withItem: Boolean = true): RadioPlayerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RadioPlayerActivity::class.java)
            .putExtra("PlayLink", server.url("/station.wav").toString()).putExtra("title", item.name)
        if (withItem) intent.putExtra("CONTENT_ITEM", item)
        // The cover's turn then ends on its first frame: else Robolectric runs the clock on while it turns
        ValueAnimator.setDurationScale(0f)
        controller = Robolectric.buildActivity(RadioPlayerActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun stored(a: RadioPlayerActivity) = AppDatabase.getDatabase(a).openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM radio_table WHERE name = ?", arrayOf(item.name))
        .use { it.moveToFirst(); it.getInt(0) }

    @Test fun playsAndNotifiesWithTitle() {
        val a = start()
        waitFor { a.player.isPlaying && a.findViewById<View>(R.id.imageItemView).rotation == 360f }
        val n = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("radio_player_channel", n.channelId)
        assertEquals("Test FM", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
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
    }

    @Test fun heartAddsThenRemovesStation() {
        val a = start()
        val heart = a.findViewById<ImageView>(R.id.favourite)
        heart.performClick()
        waitFor { stored(a) == 1 && a.isFavourite }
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
