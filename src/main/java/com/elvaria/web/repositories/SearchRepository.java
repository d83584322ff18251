/*
 * Searches one document's content and delivers the resulting SearchItem list through LiveData and
 * an optional listener that share one DataWrapper. Each call builds its own Retrofit client with
 * SearchItemSerializer registered for ArrayList, and every returned item has initLocalPaths run on
 * it before the list is published.
 */
package com.elvaria.web.repositories;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.SearchItem;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.serializers.SearchItemSerializer;
import com.elvaria.web.services.APISearchService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRepository extends BaseLoadingRepository {

    public LiveData<DataWrapper<ArrayList<SearchItem>>> executeSearchContent(String query, String documentID, final SearchRepositoryCallback<DataWrapper<ArrayList<SearchItem>>> listener) {
        final MutableLiveData<DataWrapper<ArrayList<SearchItem>>> data = new MutableLiveData<>();
        final DataWrapper<ArrayList<SearchItem>> wrapper = new DataWrapper<>();

        APISearchService apiService = getRetrofitInstance(ArrayList.class, new SearchItemSerializer(), "https://apiv1.dcatalog.com/").create(APISearchService.class);
        // Passes a fixed 1 and the current Unix time in seconds as a string, the same value
        // defaultTimeStamp returns; for example 5000 ms becomes "5".
        Call<ArrayList<SearchItem>> search_result = apiService.searchDocumentsWithContent("application/json",documentID, query, 1, Long.toString(System.currentTimeMillis() / 1000L));

        search_result.enqueue(new Callback<ArrayList<SearchItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SearchItem>> call, Response<ArrayList<SearchItem>> response) {
                ArrayList<SearchItem> documents = response.body();
                // A null body, as for a status outside 200–299, skips the loop and is published as
                // null data with no throwable.
                if (documents != null) for(SearchItem item : documents){
                    item.initLocalPaths();
                }
                wrapper.setData(documents);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);

                Log.d("ContentValues", "Number of documents received: " + (documents != null ? documents.size() : 0));
            }

            @Override
            public void onFailure(Call<ArrayList<SearchItem>> call, Throwable t) {
                Log.d("ContentValues", "Failed search: " + t.toString());
                AppConstants.longInfo("Failed search"+t.toString());
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
            }
        });

        return data;
    }

    public interface SearchRepositoryCallback<T> {
        void onResponse(T wrapper);
    }
}
