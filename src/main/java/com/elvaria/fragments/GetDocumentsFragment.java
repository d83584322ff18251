/*
 * Loads the document list through the API and hands it to the host activity. The instance is
 * retained, so the request survives activity recreation. mIsTaskRunning marks the window between
 * the request and its result. An activity attaching inside that window gets onGetDocumentAttach so
 * it can restore its loading state. Success and failure are each logged, then forwarded only if an
 * activity is attached. The settings argument is not read by getDocuments.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.Document;
import com.elvaria.ds.Settings;
import com.elvaria.web.APIGetDocuments;

import java.util.ArrayList;

public class GetDocumentsFragment extends Fragment {

    private GetDocumentCallBack mCallbacks;

    /**
     * Raised by getDocuments and lowered by either result callback, and checked on every attach.
     */
    private boolean mIsTaskRunning;

    public interface GetDocumentCallBack {
        void onGetDocumentSuccess(ArrayList<Document> documents);
        void onGetDocumentFailure(String message);
        void onGetDocumentAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (GetDocumentCallBack) activity;
        // This branch fires only when a recreated activity reattaches while the request is still
        // open.
        if(mIsTaskRunning) {
            mCallbacks.onGetDocumentAttach();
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

    public void getDocuments(Settings settings) {
        mIsTaskRunning = true;
        APIGetDocuments apiGetDocuments = new APIGetDocuments();
        apiGetDocuments.executeAPI(new APIGetDocuments().new GetDocumentListener() {
            @Override
            protected void onDocumentsLoaded(ArrayList<Document> documents) {
                AppConstants.longInfo("onSuccess");
                if (mCallbacks != null) {
                    // The list goes to the host as the API returned it, and the fragment keeps no
                    // copy.
                    mCallbacks.onGetDocumentSuccess(documents);
                }
                // The flag resets whether or not a host received the result, so a host attaching
                // later does not wait for a request that has already ended.
                mIsTaskRunning = false;
            }

            @Override
            protected void onError(String message) {
                AppConstants.longInfo( "onFailure");
                if (mCallbacks != null) {
                    mCallbacks.onGetDocumentFailure(message);
                }
                mIsTaskRunning = false;
            }
        });
    }
}
