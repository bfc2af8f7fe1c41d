/*
 * Builds one shared Retrofit service whose OkHttp client logs every request and response, headers
 * and bodies, through a logging interceptor.
 */
package com.jallelia.prasarbharati.api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {

        this.level = HttpLoggingInterceptor.Level.BODY

    }

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(Interceptor { chain ->
            val request = chain.request().newBuilder()
                .build()
            chain.proceed(request)
        })
        .build()

    /**
     * Built on first access, so the content.api.url system property must be set before then or the
     * built-in default base URL is used; Gson parses the JSON replies.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("content.api.url", "https://api.example/app/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(ApiService::class.java)
    }
}
