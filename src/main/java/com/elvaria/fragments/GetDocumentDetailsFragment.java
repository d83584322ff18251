/*
 * Fetches the page details of one document through the API and reports only success or failure to
 * the host activity. The loaded pages are not passed on. mIsTaskRunning is raised when the request
 * starts and cleared by either result. If an activity attaches while it is still raised, as after
 * a rotation while the retained fragment keeps running, the host gets onGetDocumentDetailsAttach
 * so it can show the request as pending again.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.Document;
import com.elvaria.ds.Page;
import com.elvaria.web.APIDocumentDetails;

import java.util.ArrayList;

public class GetDocumentDetailsFragment extends Fragment {

    private GetDocumentDetailsCallBack mCallbacks;

    /**
     * True from the start of getDocumentDetails until the first result callback, and read on each
     * attach.
     */
    private boolean mIsTaskRunning;

    public interface GetDocumentDetailsCallBack {
        void onGetDocumentDetailsSuccess();
        void onGetDocumentDetailsFailure(String message);
        void onGetDocumentDetailsAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (GetDocumentDetailsCallBack) activity;
        // A first attach sees false. Only an attach during a pending request triggers this notice.
        if(mIsTaskRunning) {
            mCallbacks.onGetDocumentDetailsAttach();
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

    public void getDocumentDetails(Document document) {
        mIsTaskRunning = true;
        APIDocumentDetails apiDocumentDetails = new APIDocumentDetails();
        apiDocumentDetails.executeAPI(document, new APIDocumentDetails().new DocumentDetailsListener() {
            @Override
            protected void onPagesLoaded(ArrayList<Page> pages) {
                if (mCallbacks != null) {
                    mCallbacks.onGetDocumentDetailsSuccess();
                }
                // The flag is cleared even when no activity was attached to hear the result, so a
                // later attach does not report a finished request as still running.
                mIsTaskRunning = false;
            }

            @Override
            protected void onError(String message) {
                if (mCallbacks != null) {
                    mCallbacks.onGetDocumentDetailsFailure(message);
                }
                mIsTaskRunning = false;
            }
        });
    }
}
