/*
 * Downloads one URL into a local file on a background thread and reports the outcome to a listener
 * on the main thread. downloadImage stores the path, URL and listener in fields and starts a
 * DownloadTask, which reads those fields through the outer instance. downloadFile returns null on
 * success or an error message, and onPostExecute turns that into onSuccess or onError.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {
    String filePath;
    String url;
    ImageListener listener;

    public ImageDownloader() {
    }

    public void downloadImage(String filePath, String url, ImageListener listener) {
        this.listener = listener;
        this.filePath = filePath;
        this.url = url;
        new DownloadTask().execute();
    }


    class DownloadTask extends AsyncTask<Void, Void, String> {

        /**
         * Copies the stream in 2048-byte chunks and returns null on success or the exception's
         * localized message on failure; if closing a stream throws in the finally block, that
         * message replaces whatever the try block returned.
         */
        protected String downloadFile() {
            int count;
            BufferedInputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(ImageDownloader.this.url);
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(ImageDownloader.this.filePath);
                byte data[] = new byte[2048];
                while ((count = input.read(data, 0, 2048)) != -1) {
                    output.write(data, 0, count);
                }
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            } catch (IOException e) {
                e.printStackTrace();
                // A non-null output means the target file was already opened, so the partial file
                // is deleted before the error is returned.
                if (output != null)
                    new File(ImageDownloader.this.filePath).delete();
                return e.getLocalizedMessage();
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.getLocalizedMessage();
                }
            }
        }


        @Override
        protected String doInBackground(Void... params) {
            return downloadFile();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; null from downloadFile means the whole stream was copied.
            if (result == null) {
                listener.onSuccess();
            } else {
                listener.onError(result);
            }
        }
    }

    public abstract class ImageListener {
        protected abstract void onSuccess();

        protected abstract void onError(String s);
    }
}
