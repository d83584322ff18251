package com.elvaria.web.services;

import com.elvaria.ds.SearchItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface APISearchService {

    /**
     * With no leading slash, this resolves under the base URL's path. search_type is primitive and
     * always sent, and time carries the timestamp.
     */
    @GET("AglService.ashx?method=search&format=json")
    Call<ArrayList<SearchItem>> searchDocumentsWithContent (@Header(value = "Content-Type") String content_type, @Query("doc_id") String documentID, @Query("query") String search_query, @Query("search_type")int search_type, @Query("time") String time);

}
