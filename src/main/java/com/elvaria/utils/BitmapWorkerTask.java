/*
 * Background task that decodes one image file for an ImageView through BitmapUtils.decodeFile. On
 * the main thread it shows the result only if the view's tag still points to this task. The view
 * and the progress bar are held weakly, so a pending task does not keep them alive. BitmapGetUtils
 * creates the task, stores it in the tag and reads path to decide on cancellation.
 */
package com.elvaria.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvaria.ds.Size;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Stays null until doInBackground starts; cancelPotentialWork compares it against each new
     * request's path.
     */
    public String path;
    private final WeakReference<ImageView> mImageViewReference;
    private final WeakReference<ProgressBar> mProgressBarReference;
    private Size mSize = null;
    private boolean mShouldScale;
    public  BitmapWorkerTask(ImageView imageView,Size size,ProgressBar progressBar,boolean shouldScale)
    {
        mImageViewReference = new WeakReference<>(imageView);
        if(progressBar!=null)
        mProgressBarReference = new WeakReference<>(progressBar);
        else
            mProgressBarReference = null;
        mSize = size;
        mShouldScale = shouldScale;
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        // A positive priority is less favoured than the default of 0, so decoding yields to the UI
        // thread.
        android.os.Process.setThreadPriority(9);
        path = params[0];
        return BitmapUtils.decodeFile(params[0],mSize,mShouldScale);
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        // On a null bitmap the image and progress bar stay as they are, but the tag is still
        // cleared, so a later request for the same path runs again.
        if (mImageViewReference != null) {
            final ImageView imageView = mImageViewReference.get();
            if (imageView != null) {
                final BitmapWorkerTask bitmapWorkerTask = BitmapGetUtils.getBitmapWorkerTask(imageView);
                // A superseded task, whose view tag now holds another task or null, leaves the
                // image untouched.
                if (this == bitmapWorkerTask && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // The progress bar is hidden only when the decode succeeded and this task still
                // owns the view.
                if(mProgressBarReference!=null && bitmap != null) {
                    final ProgressBar progressBar = mProgressBarReference.get();
                    if (progressBar != null) {
                        if (this == bitmapWorkerTask) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                imageView.setTag(null);
            }
        }
    }
}
