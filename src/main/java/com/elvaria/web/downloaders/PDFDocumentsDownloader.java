/*
 * Downloads a PDF from a remote path to a local path by handing both to a FileDownloader and
 * forwarding its success, progress and failure to the callback given at construction. A separate
 * main-looper handler turns error messages posted by sendError into onDocumentsDownloadFailure
 * calls.
 */
package com.elvaria.web.downloaders;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvaria.web.repositories.CombinedDocumentsRepository;

public class PDFDocumentsDownloader {


    private static final int HEADERS_RECEIVED = 1;
    private static final int ERROR_RECEIVED = 2;
    private Handler mHandler;
    private String remotePath;
    private String localPath;

    private CombinedDocumentsRepository pdfDocumentRepository;
    private PDFDocumentsDownloader.PDFDocumentsDownloaderCallback mCallbackHandler;

    public PDFDocumentsDownloader(String remotePath, String localPath, PDFDocumentsDownloaderCallback callback) {

        this.localPath = localPath;
        this.remotePath = remotePath;
        this.mCallbackHandler = callback;
        this.pdfDocumentRepository = new CombinedDocumentsRepository();
        setupHandler();

    }



    private void sendError(String message) {
        Message msg = mHandler.obtainMessage(ERROR_RECEIVED, message);
        msg.sendToTarget();
    }

    /**
     * The HEADERS_RECEIVED message posted here is consumed by the handler without any callback.
     */
    private void sendLocation(String location) {
        Message msg = mHandler.obtainMessage(HEADERS_RECEIVED, location);
        msg.sendToTarget();
    }


    private void setupHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null callback makes the handler drop every message.
                if (mCallbackHandler == null) {
                    return;
                }

                switch (msg.what) {
                    case HEADERS_RECEIVED:
                        break;
                    case ERROR_RECEIVED:
                        String message = (String) msg.obj;
                        mCallbackHandler.onDocumentsDownloadFailure(message);

                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public interface PDFDocumentsDownloaderCallback {
        void onDocumentsDownloadSuccess();

        void onDocumentsDownloadProgress(short downloadProgress);

        void onDocumentsDownloadFailure(String message);

        void onDocumentHeadersReceived(String url);
    }

    /**
     * Each call makes a new FileDownloader, so repeated starts share no state; its listener runs
     * on the main thread, so these forwards do too.
     */
    private void startDownloadFile(String downloadURL, String localPath, final PDFDocumentsDownloaderCallback callback) {
        FileDownloader fileDownloader = new FileDownloader();

        fileDownloader.downloadFile(downloadURL, localPath, new FileDownloader.FileDownloaderListener() {
            @Override
            protected void onSuccess() {
                callback.onDocumentsDownloadSuccess();
            }

            @Override
            protected void onProgress(short downloadProgress) {
                callback.onDocumentsDownloadProgress(downloadProgress);
            }

            @Override
            protected void onFailure(String message) {
                callback.onDocumentsDownloadFailure(message);
            }
        });
    }

    public void startLoad() {
        // Uses the callback stored at construction; calling startLoad again starts another
        // independent download to the same local path.
        startDownloadFile(remotePath, localPath, mCallbackHandler);

    }



}
