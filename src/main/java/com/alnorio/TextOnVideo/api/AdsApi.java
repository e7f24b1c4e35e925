/*
 * Declares a Retrofit GET of api.php, relative to the base URL, returning AppLink entries.
 */
package com.alnorio.TextOnVideo.api;

import com.alnorio.TextOnVideo.frame.AppLink;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdsApi {
    @GET("api.php")
    Call<List<AppLink>> getHomeAds();
}
