/*
 * Runs a search over one document and keeps the latest results for the host activity to read
 * through getSearchItems. The callbacks only signal success or failure, so the host pulls the data
 * after onSearchSuccess. The instance is retained across configuration changes. mIsTaskRunning
 * lets a reattaching activity learn through onSearchAttach that a search is still pending.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.Document;
import com.elvaria.ds.SearchItem;
import com.elvaria.web.APISearchDocument;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    private SearchCallback mCallbacks;
    /**
     * Null until the first search result arrives. After that, the same list instance is cleared
     * and refilled, so a reference obtained earlier sees later results replace its contents.
     */
    private ArrayList<SearchItem> mSearchItems;

    private boolean mIsTaskRunning;

    /**
     * Returns null before any search has finished, and an empty list after a failed one.
     */
    public ArrayList<SearchItem> getSearchItems() {
        return mSearchItems;
    }

    public interface SearchCallback {
        void onSearchSuccess();
        void onSearchFailure(String message);
        void onSearchAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (SearchCallback) activity;
        if(mIsTaskRunning) {
            mCallbacks.onSearchAttach();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void search(String query, Document document) {
        mIsTaskRunning = true;
        APISearchDocument searchDocument = new APISearchDocument();
        // The query travels as the last argument, after the listener.
        searchDocument.executeAPI(document, new APISearchDocument().new SearchResultListener() {
            @Override
            protected void onSuccess(ArrayList<SearchItem> searchItems) {
                if(mSearchItems == null) {
                    mSearchItems = new ArrayList<>();
                }
                // Clearing before addAll makes each success replace the previous results rather
                // than append to them.
                mSearchItems.clear();
                mSearchItems.addAll(searchItems);
                // Here the flag is cleared before the host is notified.
                mIsTaskRunning = false;

                if (mCallbacks != null) {
                    mCallbacks.onSearchSuccess();
                }
            }

            @Override
            protected void onError(String message) {
                if(mSearchItems == null) {
                    mSearchItems = new ArrayList<>();
                }
                // A failure also empties the results, so stale matches from an earlier query are
                // not left behind.
                mSearchItems.clear();
                mIsTaskRunning = false;
                if (mCallbacks != null) {
                    mCallbacks.onSearchFailure(message);
                }
            }
        }, query);
    }
}
