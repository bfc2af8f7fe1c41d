/*
 * Resolves a YouTube channel id to an HLS manifest URL through two chained asynchronous requests:
 * the channel page is fetched, the first video id in it is taken, and that video's watch page is
 * then searched for the manifest. Each result, or null, reaches the caller's callback only from
 * the Retrofit callbacks. A service from createService must be passed in, and it is reused for the
 * second request.
 */
package app.ads

import com.jallelia.prasarbharati.api.YouTubeService

import java.util.regex.Pattern

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object YouTubeResolver {
    /**
     * Read once from a system property. Requests are built by plain concatenation such as
     * "channel/", so the value needs a trailing slash.
     */
    private val baseUrl = System.getProperty("youtube.base.url", "https://www.youtube.com/")

    /**
     * Responses are returned as raw strings, and whole bodies are logged.
     */
    fun createService(): YouTubeService {
        val client = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(client)
            .build()
            .create(YouTubeService::class.java)
    }

    fun fetchChannelPage(service: YouTubeService, channelId: String, callback: (String?) -> Unit) {
        service.getChannelPage("${baseUrl}channel/$channelId")
            .enqueue(ChannelPageCallback(callback, service))
    }

    private fun enqueueVideoPage(service: YouTubeService, videoId: String, callback: (String?) -> Unit) {
        service.getVideoPage("${baseUrl}watch?v=$videoId")
            .enqueue(VideoPageCallback(callback))
    }

    private class ChannelPageCallback(
        private val callback: (String?) -> Unit,
        private val service: YouTubeService,
    ) : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            val html = response.body() ?: return callback(null)
            // The first video id found on the channel page is resolved further
            val matcher = Pattern.compile("\"videoId\":\"([^\"]+)").matcher(html)
            if (matcher.find()) {
                matcher.group(1)?.let { enqueueVideoPage(service, it, callback) }
            } else {
                callback(null)
            }
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            callback(null)
        }
    }

    private class VideoPageCallback(
        private val callback: (String?) -> Unit,
    ) : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            // A missing body, a missing manifest or a network failure all end in callback(null).
            val html = response.body() ?: return callback(null)
            // HLS manifest URL from the watch page, with JSON escape backslashes removed
            val manifest = Regex("hlsManifestUrl\":\"(https[^\"]+)")
                .find(html)
                ?.groups
                ?.get(1)
                ?.value
                ?.replace("\\", "")
            callback(manifest)
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            callback(null)
        }
    }
}
