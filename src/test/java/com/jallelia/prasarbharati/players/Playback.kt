package com.jallelia.prasarbharati.players

import android.media.AudioTrack
import android.os.SystemClock
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

// Robolectric's AudioTrack plays whatever is written at once and takes any amount. This one plays
// 8 frames of 8 kHz mono 16-bit audio per ms of the test clock and, like a device's, takes at most
// 2048 frames beyond what it played: else the player hands it the whole buffer, and a flush loses it.
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    private val start = SystemClock.uptimeMillis()
    private fun played() = (SystemClock.uptimeMillis() - start).toInt() * 8
    private fun room(size: Int) = minOf(size, 2 * (played() + 2048 - super.getPlaybackHeadPosition())).coerceAtLeast(0)
    @Implementation public override fun getPlaybackHeadPosition() = minOf(super.getPlaybackHeadPosition(), played())
    @Implementation public override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) =
        super.native_write_byte(data, offset, room(size), format, blocking)
    @Implementation public override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) =
        super.native_write_native_bytes(data, position, room(size), format, blocking)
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
