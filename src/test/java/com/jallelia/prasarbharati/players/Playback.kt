package com.jallelia.prasarbharati.players

import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import java.time.Duration

// Robolectric's AudioTrack plays whatever is written at once; this one plays 8 frames per ms of the test clock
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    private val start = SystemClock.uptimeMillis()
    @Implementation public override fun getPlaybackHeadPosition() =
        minOf(super.getPlaybackHeadPosition(), (SystemClock.uptimeMillis() - start).toInt() * 8)
}

// Every path serves the given seconds of 8 kHz mono 16-bit silence as a WAV file
fun silentWavServer(seconds: Int) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val n = 8000 * 2 * seconds
            return MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer()
                .writeUtf8("RIFF").writeIntLe(36 + n).writeUtf8("WAVEfmt ").writeIntLe(16)
                .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(16000)
                .writeShortLe(2).writeShortLe(16).writeUtf8("data").writeIntLe(n).write(ByteArray(n)))
        }
    }
}

// Runs the main looper in short steps until the condition holds
fun waitFor(cond: () -> Boolean) {
    repeat(1000) {
        if (cond()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
    fail("timed out")
}
