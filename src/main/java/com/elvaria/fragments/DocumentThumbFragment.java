/*
 * Starts a rolling thumbnail download for a list of documents and tells the host activity once the
 * batch completes. The instance is retained across configuration changes, and the host reference
 * is set on attach and cleared on detach. Progress counts reach the listener but are not
 * forwarded. Completion is delivered only if an activity is attached at that moment.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.Document;
import com.elvaria.web.DocumentThumbDownloader;

import java.util.ArrayList;

public class DocumentThumbFragment extends Fragment {

    private DocumentThumbCallback mCallbacks;

    public interface DocumentThumbCallback {
        void onImageDownloadCompleted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DocumentThumbCallback, otherwise attach fails with
        // ClassCastException.
        mCallbacks = (DocumentThumbCallback) activity;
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

    public void downloadThumbs(ArrayList<Document> documents, short imageSize) {

        DocumentThumbDownloader thumbDownloader = new DocumentThumbDownloader(documents, imageSize);
        // onProgress is left empty, so the host learns nothing until the whole batch is done.
        thumbDownloader.setListener(new DocumentThumbDownloader.DocumentThumbDownloaderListener() {
            @Override
            protected void onProgress(short successCount) {

            }

            @Override
            protected void onCompleted() {
                if(mCallbacks != null)
                    mCallbacks.onImageDownloadCompleted();
            }
        });

        // The listener is registered before the download starts, so every event raised after the
        // start call has a receiver.
        thumbDownloader.startRollingDownload();
    }
}
