/*
 * Requests the details of one page of a document through the API and reports success or failure to
 * the host activity with that document and page index. The instance is retained across activity
 * recreation. Callbacks reach the host only while it is attached.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.Document;
import com.elvaria.web.APIGetPageDetails;

public class PageLinkDownloaderFragment extends Fragment {

    private PageLinkDownloadCallback mCallbacks;

    public interface PageLinkDownloadCallback {
        void onPageLinkDownloadSuccess(Document document, int pageIndex);
        void onPageLinkDownloadFailure(String message, Document document, int pageIndex);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement PageLinkDownloadCallback, otherwise attach throws
        // ClassCastException.
        mCallbacks = (PageLinkDownloadCallback) activity;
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

    public void downloadPageLink(Document document, int index) {
        APIGetPageDetails call = new APIGetPageDetails();
        // The API receives a 1-based page number while callbacks return the 0-based index: index 0
        // requests page 1, and success reports index 0 back.
        call.executeAPI(document, index + 1, new APIGetPageDetails().new PageDetailsListener() {
            @Override
            protected void onPageLoaded() {
                if(mCallbacks != null)
                    mCallbacks.onPageLinkDownloadSuccess(document, index);
            }

            @Override
            protected void onError(String message) {
                if (mCallbacks != null)
                    mCallbacks.onPageLinkDownloadFailure(message, document, index);
            }
        });
    }

}
