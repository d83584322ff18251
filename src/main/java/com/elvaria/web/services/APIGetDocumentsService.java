/*
 * Retrofit interface for document data as JSON. It fetches one document's details from a static
 * path, lists a publication's documents, and looks up a document ID from its URL title and
 * publisher.
 */
package com.elvaria.web.services;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

//http://%@/%@/%@/%@/document.json
public interface APIGetDocumentsService {

    /**
     * The three path values fill the segments under the base URL, so the request reads
     * publisherID/catalogName/documentID/document.json.
     */
    @Headers("Accept: application/json")
    @GET("{publisherID}/{catalogName}/{documentID}/document.json")
    Call<RLMDocumentDetails> getDocumentDetails(@Path("publisherID") String publisherID, @Path("catalogName") String catalogName, @Path("documentID") String documentID, @Query("") String token);

    /**
     * A null time is left out of the query.
     */
    @Headers("Accept: application/json")
    @GET("?method=get_documents&xml=0")
    Call<ArrayList<RLMDocument>> getDocuments(@Query("publication_id") String publicationID, @Query("time") String time);

    /**
     * Retrofit appends TitleForURL and PublisherID after the fixed method query and leaves out any
     * null argument.
     */
    @Headers("Accept: application/json")
    @GET("?method=get_docidhd")
    Call<String> getDocumentIdBy(@Query("TitleForURL") String documentName, @Query("PublisherID")String publisherID);
}
