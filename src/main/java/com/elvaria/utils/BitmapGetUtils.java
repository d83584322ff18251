/*
 * Starts background bitmap loads into image views and uses each view's tag to hold the one task
 * that currently owns that view. loadBitmap asks cancelPotentialWork whether a new task is needed.
 * A running task for another path is cancelled and the tag cleared, while a task for the same path
 * is kept. BitmapWorkerTask later reads the tag through getBitmapWorkerTask to check that it still
 * owns the view.
 */
package com.elvaria.utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvaria.ds.Size;

public class BitmapGetUtils {

    public void loadBitmap(String path, ImageView imageView,Size size,ProgressBar progressBar,boolean shouldScale) {
        if (cancelPotentialWork(path, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView,size,progressBar,shouldScale);
            imageView.setTag(task);
            task.execute(path);
        }
    }
    public static  boolean cancelPotentialWork(String path, ImageView imageView) {
        if(imageView.getTag()!=null)
        {
            BitmapWorkerTask bitmapWorkerTask = (BitmapWorkerTask) imageView.getTag();
            if (bitmapWorkerTask != null) {
                final String taskPath = bitmapWorkerTask.path;
                // path is only set once doInBackground runs, so a queued task that has not started
                // yet counts as a different request and is cancelled even for the same path.
                if (taskPath == null || !taskPath.equals(path)) {
                    bitmapWorkerTask.cancel(true);
                    imageView.setTag(null);
                }
                else {
                    return false;
                }
            }
        }
        return true;
    }
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if(imageView.getTag()!=null)
        {
            return (BitmapWorkerTask) imageView.getTag();
        }
        return null;
    }
}
