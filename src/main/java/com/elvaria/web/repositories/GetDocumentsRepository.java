/*
 * Loads document lists, document details and document IDs through Retrofit, delivering each result
 * in a DataWrapper that holds either the data or the throwable. The three list methods share one
 * service built in the constructor with Gson's default converter and send the same getDocuments
 * request, while the details and ID lookups build a per-call client with a custom serializer. The
 * list and details methods return LiveData that starts empty and is set in the callback before the
 * optional listener is called; getDocumentIDBy reports only through its listener.
 */
package com.elvaria.web.repositories;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.serializers.DocumentDetailsSerializer;
import com.elvaria.web.serializers.DocumentIdSerializer;
import com.elvaria.web.services.APIGetDocumentsService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetDocumentsRepository extends BaseLoadingRepository {

    /**
     * Shared by the three list methods; built once, so they reuse one OkHttp client.
     */
    private APIGetDocumentsService documentsService;
    private Retrofit retrofit;

    /**
     * Same timeouts and body logging as getRetrofitInstance, but with Gson's default converter, so
     * list bodies are parsed without a custom serializer.
     */
    public GetDocumentsRepository() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor).build();

        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://apiv1.dcatalog.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        documentsService = retrofit.create(APIGetDocumentsService.class);
    }

    /**
     * The returned LiveData is empty until the callback runs, so observers see nothing before the
     * request completes; the same wrapper goes to the LiveData and to the listener, which may be
     * null.
     */
    public LiveData<DataWrapper<ArrayList<RLMDocument>>> executeGetDocumentsAPI(final String publicationID, final DocumentsCallback<DataWrapper<ArrayList<RLMDocument>>> listener) {
        final MutableLiveData<DataWrapper<ArrayList<RLMDocument>>> data = new MutableLiveData<>();
        final DataWrapper<ArrayList<RLMDocument>> wrapper = new DataWrapper<>();

        Call<ArrayList<RLMDocument>> documentsList = documentsService.getDocuments(publicationID, randomCacheInvalidateToken());

        documentsList.enqueue(new Callback<ArrayList<RLMDocument>>() {
            @Override
            public void onResponse(Call<ArrayList<RLMDocument>> call, Response<ArrayList<RLMDocument>> response) {
                ArrayList<RLMDocument> documents = response.body();
                // body() is null for a status outside 200–299; that null is still stored with no
                // throwable, and the log below counts it as zero.
                if (documents != null) {
                    for (RLMDocument doc : documents) {
                        // Runs on every document before the list is published, so observers never
                        // see a document that skipped this step.
                        doc.initLocalPaths();
                    }
                }

                wrapper.setData(documents);
                // setValue requires the main thread, which holds here because Retrofit on Android
                // delivers callbacks there.
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);

                Log.d("ContentValues", "Number of documents received: " + (documents != null ? documents.size() : 0));
            }

            @Override
            public void onFailure(Call<ArrayList<RLMDocument>> call, Throwable t) {
                Log.e("ContentValues", t.toString());
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
                // If the throwable has no message, string concatenation makes this read "failed to
                // load documents null".
                AppConstants.longInfo("failed to load documents " + t.getMessage());
            }
        });

        return data;
    }

    /**
     * Same request and flow as executeGetDocumentsAPI.
     */
    public LiveData<DataWrapper<ArrayList<RLMDocument>>> executeExplainedBrochuresAPI(final String publicationID, final DocumentsCallback<DataWrapper> listener) {
        // The listener's raw DataWrapper type lets callers pass a callback that ignores the
        // element type; it receives the same wrapper as the LiveData.
        final MutableLiveData<DataWrapper<ArrayList<RLMDocument>>> data = new MutableLiveData<>();
        final DataWrapper<ArrayList<RLMDocument>> wrapper = new DataWrapper<>();

        Call<ArrayList<RLMDocument>> documentsList = documentsService.getDocuments(publicationID, randomCacheInvalidateToken());


        documentsList.enqueue(new Callback<ArrayList<RLMDocument>>() {
            @Override
            public void onResponse(Call<ArrayList<RLMDocument>> call, Response<ArrayList<RLMDocument>> response) {
                ArrayList<RLMDocument> documents = response.body();
                if (documents != null) {
                    for (RLMDocument doc : documents) {
                        doc.initLocalPaths();
                    }
                }


                wrapper.setData(documents);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);

                Log.d("ContentValues", "Number of documents received: " + (documents != null ? documents.size() : 0));
            }

            @Override
            public void onFailure(Call<ArrayList<RLMDocument>> call, Throwable t) {
                Log.e("ContentValues", t.toString());
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
                AppConstants.longInfo("failed to load documents " + t.getMessage());

            }
        });

        return data;
    }

    /**
     * Same flow as executeGetDocumentsAPI, keyed by publication id.
     */
    public LiveData<DataWrapper<ArrayList<RLMDocument>>> getDocumentsForPublication(String publicationID, final DocumentsCallback<DataWrapper> listener) {

        // Because the three list methods repeat the same callback bodies, a change to one, such as
        // to how documents are prepared, needs repeating in the others.
        final MutableLiveData<DataWrapper<ArrayList<RLMDocument>>> data = new MutableLiveData<>();
        final DataWrapper<ArrayList<RLMDocument>> wrapper = new DataWrapper<>();

        Call<ArrayList<RLMDocument>> documentsList = documentsService.getDocuments(publicationID, randomCacheInvalidateToken());

        documentsList.enqueue(new Callback<ArrayList<RLMDocument>>() {
            @Override
            public void onResponse(Call<ArrayList<RLMDocument>> call, Response<ArrayList<RLMDocument>> response) {
                ArrayList<RLMDocument> documents = response.body();
                if (documents != null) {
                    for (RLMDocument doc : documents) {
                        doc.initLocalPaths();
                    }
                }

                wrapper.setData(documents);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);

                Log.d("ContentValues", "Number of documents received: " + (documents != null ? documents.size() : 0));
            }

            @Override
            public void onFailure(Call<ArrayList<RLMDocument>> call, Throwable t) {
                Log.e("ContentValues", t.toString());
                // Only the throwable is set on failure; LiveData observers get the wrapper before
                // the listener does.
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
                AppConstants.longInfo("failed to load documents " + t.getMessage());

            }
        });

        return data;
    }

    /**
     * Unlike the list methods, this builds a client per call for the docs host and reads the app
     * region preference on the calling thread before sending.
     */
    public LiveData<DataWrapper<RLMDocumentDetails>> executeDocumentDetails(final String catalogName, String documentID,  final DocumentsCallback<DataWrapper<RLMDocumentDetails>> listener) {
        AppConstants.longInfo("requestDocument details: " + documentID);
        final MutableLiveData<DataWrapper<RLMDocumentDetails>> data = new MutableLiveData<>();
        final DataWrapper<RLMDocumentDetails> wrapper = new DataWrapper<>();
        // Only an exact "US_REGION" picks HunterDouglas; every other stored value picks
        // HunterDouglasCA.
        String app_region = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext)).equals("US_REGION") ? "HunterDouglas" : "HunterDouglasCA";

        APIGetDocumentsService apiService = getRetrofitInstance(RLMDocumentDetails.class, new DocumentDetailsSerializer(), "https://dc-docs.dcatalog.com/").create(APIGetDocumentsService.class);
        Call<RLMDocumentDetails> documentDetails = apiService.getDocumentDetails(app_region,catalogName, documentID, randomCacheInvalidateToken());

        documentDetails.enqueue(new Callback<RLMDocumentDetails>() {
            @Override
            public void onResponse(Call<RLMDocumentDetails> call, Response<RLMDocumentDetails> response) {
                // Null on a non-2xx status, which is passed on as a throwable.
                RLMDocumentDetails rlmDocumentDetails = response.body();
                // For a 404 the message is "HTTP 404"; setData still runs with the null body, so
                // callers tell failure apart by the throwable, not by the data.
                if (rlmDocumentDetails == null) wrapper.setThrowable(new Throwable("HTTP " + response.code()));
                AppConstants.longInfo("details: " + rlmDocumentDetails);
                Log.e("details", "details");
                wrapper.setData(rlmDocumentDetails);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
            }

            @Override
            public void onFailure(Call<RLMDocumentDetails> call, Throwable t) {
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                AppConstants.longInfo("details load failed: " + t.getMessage());
                if (listener != null) listener.onResponse(wrapper);
            }
        });

        return data;
    }

    /**
     * Looks up an ID by document name and publisher; nothing is returned and no LiveData is set,
     * so with a null listener the result is dropped.
     */
    public void getDocumentIDBy(String documentName, String publisherID, final DocumentsCallback<DataWrapper> listener) {


        // DocumentIdSerializer is registered for String so the converter turns the response into
        // the ID string; the client is built for this one call.
        Call<String> stringCall = getRetrofitInstance(String.class, new DocumentIdSerializer(), "https://apiv1.dcatalog.com/").create(APIGetDocumentsService.class).getDocumentIdBy(documentName, publisherID);
        final DataWrapper<String> wrapper = new DataWrapper<>();
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("ContentValues", "Number of documents received: " + response);
                Log.d("ContentValues", "Number of documents received: " + response.body());
                // Null for a status outside 200–299; it is passed on as data with no throwable, so
                // callers see a missing ID rather than an error.
                String stringResponse = response.body();

                wrapper.setData(stringResponse);

                if (listener != null) listener.onResponse(wrapper);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("ContentValues", "Number of documents received: " + call);

                wrapper.setThrowable(t);

                if (listener != null) listener.onResponse(wrapper);

            }
        });

    }

    /**
     * One callback shape shared by all five request methods; each calls it once per request when
     * it is not null, after setting the LiveData where there is one.
     */
    public interface DocumentsCallback<T> {
        void onResponse(T wrapper);
    }

    public interface DocumentDetailsCallback<T> {
        void onResponse(T wrapper);
    }

}
