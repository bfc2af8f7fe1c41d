/*
 * Retrofit endpoints for three JSON catalogues. Each is fetched as a whole list and resolved
 * against the caller's base URL: home.json gives home sections, tv.json gives live channels and
 * radio.json gives radio stations.
 */
package com.jallelia.prasarbharati.api;

import com.jallelia.prasarbharati.models.home.ContentItem;
import com.jallelia.prasarbharati.models.home.HomeTvResponseItem;
import com.jallelia.prasarbharati.models.radio.RadioResponseItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("home.json")
    Call<List<HomeTvResponseItem>> getData();
    @GET("tv.json")
    Call<List<ContentItem>> getLiveTvData();
    @GET("radio.json")
    Call<List<RadioResponseItem>> getRadioData();

}
