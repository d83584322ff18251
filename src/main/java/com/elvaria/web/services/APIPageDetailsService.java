package com.elvaria.web.services;

import io.realm.RealmList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIPageDetailsService {

    /**
     * pageIndex fills Page_{n}.json, so 3 gives Page_3.json. A null path value makes Retrofit
     * throw. The page version goes in query parameter v.
     */
    @GET("{publisherID}/{catalogName}/{documentID}/Page_{pageIndex}.json")
    Call<Map<String, RealmList>> getPageLinks(@Header("Content-Type") String contentType,
                                              @Path("publisherID") String publisherID,
                                              @Path("catalogName") String catalogName,
                                              @Path("documentID") String documentID,
                                              @Path("pageIndex") Integer pageIndex,
                                              @Query("v") String version);
}
