/*
 * Downloads one remote file to a local path on an AsyncTask and reports to a listener on the main
 * thread. downloadFile stores the paths and listener, builds a main-looper handler and starts the
 * task. The task streams the body into the file, posting progress through handleProgress, and
 * returns null on success or an error message. onPostExecute turns that result into onSuccess or
 * onFailure. The fields are replaced on each call, so one instance serves one download at a time.
 */
package com.elvaria.web.downloaders;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

    public abstract static class FileDownloaderListener {
        protected abstract void onSuccess();

        protected abstract void onProgress(short progress);

        protected abstract void onFailure(String message);

    }

    private static final int DOWNLOAD_PROGRESS = 1;
    private Handler mHandler;

    private FileDownloaderListener mListener;
    private String mRemotePath;
    private String mLocalPath;
    /**
     * Last percentage computed on the background thread; the handler reads this field rather than
     * the message payload.
     */
    private short downloadProgress;


    private void setupHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mListener == null) {
                    return;
                }

                switch (msg.what) {
                    case DOWNLOAD_PROGRESS:
                        mListener.onProgress(downloadProgress);
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public void downloadFile(String remotePath, String localPath, FileDownloaderListener listener) {
        mListener = listener;
        mRemotePath = remotePath;
        mLocalPath = localPath;
        // The handler is rebuilt before the task starts, so progress posted by the task always has
        // a target.
        setupHandler();
        DownloadFileTask downloadFileTask = new DownloadFileTask();
        downloadFileTask.execute();
    }

    /**
     * For example, 1024 of 4096 bytes gives 25. totalLength must be positive.
     */
    public void handleProgress(Pair<Integer, Long> progressPair) {
        // Float division then truncation: 1000 of 3000 bytes gives 33.33, stored as 33.
        downloadProgress = (short) (progressPair.first * 100.0F / progressPair.second);
        Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS, downloadProgress);
        msg.sendToTarget();
    }

    private class DownloadFileTask extends AsyncTask<Void, Pair<Integer, Long>, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return doDownload();
        }

        protected String doDownload() {

            URL url = null;
            try {
                url = new URL(mRemotePath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }

            URLConnection connection = null;
            try {
                connection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }
            try {
                // This connection is only used to read the content length; the bytes come from a
                // second stream opened on the same URL below.
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }
            // getContentLength returns -1 when the server sends no length, which turns off
            // progress updates below.
            long totalLength = connection.getContentLength();

            BufferedInputStream buffer = null;
            FileOutputStream out = null;

            try {
                URL bufferURL = new URL(mRemotePath);

                buffer = new BufferedInputStream(bufferURL.openStream());
                out = new FileOutputStream(mLocalPath);

                long total = 0;
                int count;
                byte data[] = new byte[2048];

                // read returns -1 at end of stream; each chunk of up to 2048 bytes is written
                // before the next read.
                while ((count = buffer.read(data, 0, 2048)) != -1) {

                    // writing data to file
                    out.write(data, 0, count);
                    total += count;
                    // A progress message is posted after every 2048-byte read, when the length is known.
                    if (totalLength > 0) {
                        handleProgress(new Pair<>((int) total, totalLength));
                    }
                }

                buffer.close();
                out.close();

                return null;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            } finally {
                // Runs on every path; if a close fails, its message is returned in place of the
                // task's result, including a success.
                try {
                    if (buffer != null) {
                        buffer.close();
                    }
                    if (out != null) {
                        out.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return e.getLocalizedMessage();
                }
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // A null result means success; any string is passed on as the failure message.
            if (message == null) {
                mListener.onSuccess();
            } else {
                mListener.onFailure(message);
            }
        }
    }
}
