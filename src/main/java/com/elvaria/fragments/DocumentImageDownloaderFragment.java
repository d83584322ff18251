/*
 * Runs one image download for a Document and passes the result to the hosting activity, tagged
 * with that document and its background flag. The host is cast to the callback interface when it
 * attaches and released when it detaches. Because the instance is retained across configuration
 * changes, a download started before a rotation reports to whichever activity is attached when it
 * ends. A result that arrives while no activity is attached is dropped.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.Document;
import com.elvaria.web.ImageDownloader;

public class DocumentImageDownloaderFragment extends Fragment {

    private DocumentImageDownloadCallback mCallbacks;

    public interface DocumentImageDownloadCallback {
        void onDocumentImageDownloadSuccess(Document document, boolean isBackgroundImage);
        void onDocumentImageDownloadFailure(String message, Document document, boolean isBackgroundImage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DocumentImageDownloadCallback, otherwise this cast
        // throws ClassCastException on attach.
        mCallbacks = (DocumentImageDownloadCallback) activity;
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
        // Releasing the activity keeps the retained fragment from holding a destroyed host; both
        // listener methods check for null because of this.
        mCallbacks = null;
    }

    public void downloadDocumentImage(String documentURI, String localURI, final Document document, final boolean isBackgroundImage) {

        ImageDownloader imageDownloader = new ImageDownloader();
        // document and isBackgroundImage are captured and returned unchanged, so a host with
        // several downloads in flight can tell which one finished.
        imageDownloader.downloadImage(documentURI, localURI, new ImageDownloader().new ImageListener() {
            @Override
            protected void onSuccess() {
                if(mCallbacks != null)
                    mCallbacks.onDocumentImageDownloadSuccess(document, isBackgroundImage);
            }

            @Override
            protected void onError(String reason) {
                if(mCallbacks != null)
                    mCallbacks.onDocumentImageDownloadFailure(reason, document, isBackgroundImage);
            }
        });
    }
}
