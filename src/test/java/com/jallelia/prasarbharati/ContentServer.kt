package com.jallelia.prasarbharati

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The content stand-in (stubs/content) served on this machine for the tests, with its links pointed
 * at this server. Tests may replace a path's answer in [overrides]; [requests] records every request.
 * Retrofit hands its callbacks to the main looper only on Android ("Dalvik"), as the app expects.
 */
object ContentServer {
    val overrides = mutableMapOf<String, MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val server = MockWebServer()
    val url: String

    init {
        System.setProperty("java.vm.name", "Dalvik")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val path = request.requestUrl!!.encodedPath.removePrefix("/")
                overrides[path]?.let { return it }
                val file = File("stubs/content", path)
                if (!file.isFile) return MockResponse().setResponseCode(404)
                val body = if (file.extension == "json" || !file.name.contains('.'))
                    Buffer().writeUtf8(file.readText().replace("http://127.0.0.1:8080/", url))
                else Buffer().write(file.readBytes())
                return MockResponse().setBody(body)
            }
        }
        server.start()
        url = server.url("/").toString()
        System.setProperty("content.api.url", url)
        System.setProperty("youtube.base.url", url)
    }
}

/** Lets answers from the server's threads reach the main looper, then runs the clock on by [seconds]. */
fun idle(seconds: Long = 0) {
    repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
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
