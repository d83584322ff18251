/*
 * Makes sure every page has a local thumbnail file, walking the page list one entry at a time.
 * Each step either skips a page whose thumbnail file already exists, or downloads it with
 * ImageDownloader from the base URL joined to the thumbnail name. Either way, mIndex advances,
 * progress is reported and the next step starts. The listener also gets onIntermediate once an
 * early batch is done and onComplete at the end; stop only prevents the next step.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.Page;

import java.io.File;
import java.util.ArrayList;

public class ThumbDownloader {
    private ThumbDownloaderListener mListener;
    private short mIndex = 0;

    private ArrayList<Page> mPages;
    private String mBaseURL;
    private boolean mShouldStop;

    private static final short INTERMEDIATE = 10;
    // Number of downloaded thumbs after which the intermediate callback fires
    private short mIntermediate = INTERMEDIATE;

    public ThumbDownloader() {

    }

    public ThumbDownloader(ArrayList<Page> pages, String baseURL) {
        this.mPages = pages;
        this.mBaseURL = baseURL;
        // The intermediate threshold is capped at the list size: with 4 pages it becomes 4, and
        // with 25 pages it stays 10.
        mIntermediate = (short) (INTERMEDIATE > pages.size() ? pages.size() : INTERMEDIATE);
    }


    public void setListener(ThumbDownloaderListener listener) {
        this.mListener = listener;
    }

    public void startRollingDownload() {
        if (!this.mShouldStop)
            new ThumbDownloaderTask().execute();
    }

    public void stop() {
        this.mShouldStop = true;
    }

    private class ThumbDownloaderTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return runRollingDownload();
        }

        protected Void runRollingDownload() {
            rollingDownload();
            return null;
        }
    }

    public abstract class ThumbDownloaderListener {
        protected abstract void onProgress(short index);

        protected abstract void onComplete();

        protected abstract void onIntermediate();
    }

    /**
     * With 25 pages, onIntermediate fires before the step at mIndex 10. With 4 pages, mIndex
     * reaches the threshold only at the end, so the end branch fires onIntermediate just before
     * onComplete. An empty list gets both callbacks at once.
     */
    private void rollingDownload() {
        // All pages processed
        if (mIndex >= mPages.size()) {

            if (mIndex <= mIntermediate)
                mListener.onIntermediate();
            mListener.onComplete();

            return;
        }

        if (mIndex == mIntermediate)
            mListener.onIntermediate();

        File file = new File(mPages.get(mIndex).getThumbImagePath());
        if (file.exists()) {
            mIndex++;
            mListener.onProgress(mIndex);
            startRollingDownload();
        } else
            new ImageDownloader().downloadImage(mPages.get(mIndex).getThumbImagePath(), this.mBaseURL + "/" + mPages.get(mIndex).getThumbImageName(), new ImageDownloader().new ImageListener() {
                @Override
                protected void onSuccess() {
                    mIndex++;
                    mListener.onProgress(mIndex);
                    startRollingDownload();
                }

                @Override
                protected void onError(String s) {
                    mIndex++;
                    mListener.onProgress(mIndex);
                    startRollingDownload();
                }
            });

    }
}
