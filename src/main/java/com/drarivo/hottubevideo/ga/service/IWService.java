/*
 * Retrofit service with two GET calls on fixed server paths: one returns a list of strings, the
 * other a ResultDTO for a myApp query value.
 */
package com.drarivo.hottubevideo.ga.service;

import com.drarivo.hottubevideo.ga.mo.ResultDTO;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IWService {

    @GET("/api/common/youtubeApRedTube.php")
    Call<List<String>> getYoutubeApi();

    @GET("/api/common/getListApps.php?")
    Call<ResultDTO> getData(
                            @Query("myApp") String myApp
                            );
}
