/*
 * Fetches combined-document data in two ways. getDocumentForLibrary queues an asynchronous
 * Retrofit call and returns LiveData that stays empty until the callback stores either the parsed
 * body or the failure in one DataWrapper, which also goes to the optional listener.
 * executeCombinedDocument instead blocks on a plain OkHttp request and reports the redirect target
 * through a listener that must not be null.
 */
package com.elvaria.web.repositories;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.serializers.CombinedDocumentSerializer;
import com.elvaria.web.services.APIGetCombinedDocumentDetails;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class CombinedDocumentsRepository extends BaseLoadingRepository {

    public LiveData<DataWrapper<RLMCombinedPDF>> getDocumentForLibrary(String libID, final CombinedDocumentsRepositoryCallback<DataWrapper<RLMCombinedPDF>> listener) {
        final MutableLiveData<DataWrapper<RLMCombinedPDF>> data = new MutableLiveData<>();
        final DataWrapper<RLMCombinedPDF> wrapper = new DataWrapper<>();

        // A new Retrofit client is built per call, and CombinedDocumentSerializer parses the body
        // into an RLMCombinedPDF.
        APIGetCombinedDocumentDetails apiService = getRetrofitInstance(RLMCombinedPDF.class, new CombinedDocumentSerializer(), "https://apiv1.dcatalog.com/").create(APIGetCombinedDocumentDetails.class);

        Call<RLMCombinedPDF> combinedPdfApi = apiService.getDocumentForLibrary(libID);

        combinedPdfApi.enqueue(new Callback<RLMCombinedPDF>() {
            @Override
            public void onResponse(Call<RLMCombinedPDF> call, retrofit2.Response<RLMCombinedPDF> response) {
                // body() is null for a status outside 200–299, so the wrapper then carries null
                // data and no throwable.
                RLMCombinedPDF result = response.body();

                wrapper.setData(result);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
            }

            @Override
            public void onFailure(Call<RLMCombinedPDF> call, Throwable t) {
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
     * Runs the request on the calling thread with execute(), so it has to be called off the main
     * thread; the listener is invoked exactly once on every path.
     */
    public void executeCombinedDocument(String docIds, final CombinedDocumentsRepositoryCallback<DataWrapper<String>> listener) {
        final DataWrapper<String> wrapper = new DataWrapper<>();
        String  method = "download_all";
        String url = "https://api.epaperflip.com?method="+method+"&LibraryId="+docIds;
        // Redirects are not followed so the download link can be read from the Location header
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
          builder.followRedirects(false);
        OkHttpClient client=builder.build();
        Request downloadRequest = new Request.Builder()
                .url(url)
                .get()
                .build();

        Response response = null;
        try {
            response = client.newCall(downloadRequest).execute();
        } catch (IOException e) {
            e.printStackTrace();
            wrapper.setThrowable(e);


        }
        // A null response means execute() threw, and the wrapper already holds that IOException.
        if (response == null) {
            listener.onResponse(wrapper);
            return;
        }
        // OkHttp counts only 200–299 as successful, so a redirect status also records an
        // IOException here, while the Location header below is still read and delivered with it.
        if (!response.isSuccessful()) {
            try {
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
                wrapper.setThrowable(e);
            }

        }
        // Null when the response carries no Location header.
        wrapper.setData(response.headers().get("Location"));
        response.close();
        listener.onResponse(wrapper);
    }

    public interface CombinedDocumentsRepositoryCallback<T> {
        void onResponse(T wrapper);
    }

}
