/*
 * Runs one image download for a stored page and reports the outcome to the host activity together
 * with that page and its background flag. Retention keeps the download alive across activity
 * recreation. The host reference exists only between attach and detach, and results arriving
 * outside that window are dropped.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.ds.realm.RLMPage;
import com.elvaria.web.ImageDownloader;

public class PageImageDownloaderFragment extends Fragment {

    private PageImageDownloadCallback mCallbacks;

    public interface PageImageDownloadCallback {
        void onPageImageDownloadSuccess(RLMPage page, boolean isBackgroundImage);
        void onPageImageDownloadFailure(String message, RLMPage page, boolean isBackgroundImage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement PageImageDownloadCallback, otherwise this cast throws
        // ClassCastException.
        mCallbacks = (PageImageDownloadCallback) activity;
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
        // Dropping the host avoids holding a destroyed activity, and both listener methods test
        // for null because of it.
        mCallbacks = null;
    }

    public void downloadPageImage(String pageImageURI, String localURI, final RLMPage page, final boolean isBackgroundImage) {

        ImageDownloader imageDownloader = new ImageDownloader();
        // page and isBackgroundImage travel through the closure, so callbacks identify which of
        // several concurrent downloads ended.
        imageDownloader.downloadImage(pageImageURI, localURI, new ImageDownloader().new ImageListener() {
            @Override
            protected void onSuccess() {
                if(mCallbacks != null)
                    mCallbacks.onPageImageDownloadSuccess(page, isBackgroundImage);
            }

            @Override
            protected void onError(String reason) {
                if(mCallbacks != null)
                    mCallbacks.onPageImageDownloadFailure(reason, page, isBackgroundImage);
            }
        });
    }
}
