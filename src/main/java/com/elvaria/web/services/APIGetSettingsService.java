/*
 * Retrofit interface that fetches a publisher's Settings as JSON from a path built from the
 * publisher's ID and name, with a numeric token in the query.
 */
package com.elvaria.web.services;

import com.elvaria.ds.Settings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIGetSettingsService {

    @Headers("Accept: application/json")
    @GET("{publisherID}/{publisherName}/settings.json?")
    Call<Settings> getSettings(@Path("publisherID") String publisherId, @Path("publisherName") String publisherName, @Query("") long token);
}
