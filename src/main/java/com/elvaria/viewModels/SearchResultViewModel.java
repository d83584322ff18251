/*
 * Runs content searches through a SearchRepository and publishes each result to the LiveData
 * returned by getDocumentSearchObservable. The repository reference acts as a generation token.
 * searchContentWithQuery captures the current repository, and its callback delivers only if cancel
 * has not replaced it and an observable exists. setValue is only valid on the main thread.
 */
package com.elvaria.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.SearchItem;
import com.elvaria.web.repositories.SearchRepository;

import java.util.ArrayList;

public class SearchResultViewModel extends AndroidViewModel {
    private MutableLiveData<DataWrapper<ArrayList<SearchItem>>> searchContentObservable;
    private SearchRepository searchRepository;

    public SearchResultViewModel(@NonNull Application application) {
        super(application);
        searchRepository = new SearchRepository();
    }


    /**
     * Drops the current search and observable, so a later response of that search is discarded.
     * Old observers get nothing more; getDocumentSearchObservable then creates a new one.
     */
    public void cancel(){
        searchRepository = new SearchRepository();
        searchContentObservable = null;
    }

    // API
    public LiveData<DataWrapper<ArrayList<SearchItem>>> getDocumentSearchObservable() {
        if (searchContentObservable == null) {
            searchContentObservable = new MutableLiveData<>();
        }
        return searchContentObservable;
    }

    public void searchContentWithQuery(String query, String campaignID){
        // Captured so the response can later be compared with the field, which tells whether
        // cancel ran in between.
        final SearchRepository repository = searchRepository;
        repository.executeSearchContent(query, campaignID, new SearchRepository.SearchRepositoryCallback<DataWrapper<ArrayList<SearchItem>>>(){
            @Override
            public void onResponse(DataWrapper<ArrayList<SearchItem>> data) {
                AppConstants.longInfo("searchContentWithQuery" + query);
                    // Example: a search starts with repository R1, then cancel installs R2; the
                    // late response sees R1 != R2 and is dropped. A result is also dropped when no
                    // one has requested the observable since creation or the last cancel.
                    if (searchContentObservable != null && repository == searchRepository) {
                        searchContentObservable.setValue(data);
                    }
            }
        });
    }

}
