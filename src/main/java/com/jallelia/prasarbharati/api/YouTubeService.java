/*
 * Retrofit calls that fetch any full URL the caller passes and return the body as a raw String.
 */
package com.jallelia.prasarbharati.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface YouTubeService {

    @GET
    Call<String> getChannelPage(
            @Url String url
    );

    @GET
    Call<String> getVideoPage(
            @Url String url
    );
}
