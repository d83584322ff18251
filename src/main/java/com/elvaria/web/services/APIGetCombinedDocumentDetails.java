/*
 * Retrofit interface for combined documents: one call fetches a library's RLMCombinedPDF as JSON,
 * the other downloads a file.
 */
package com.elvaria.web.services;

import com.elvaria.ds.realm.RLMCombinedPDF;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIGetCombinedDocumentDetails {

    @GET("?method=download_all&i=1&format=json")
    Call<RLMCombinedPDF> getDocumentForLibrary(@Query("LibraryId")String libraryID);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
