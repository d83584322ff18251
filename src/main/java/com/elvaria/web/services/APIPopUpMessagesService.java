/*
 * Retrofit interface that fetches a publication's pop-up messages, with the caller naming the
 * method.
 */
package com.elvaria.web.services;

import com.elvaria.ds.PopUpMessageItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIPopUpMessagesService {

    /**
     * The leading slash resolves against the host root and drops any path in the base URL.
     */
    @GET("/")
    Call<PopUpMessageItem> getPopUpsMessages(@Query("method") String method, @Query("PublicationID") String publicationID);
}
