/*
 * Downloads a list of documents one at a time through the shared DocumentDownloader, acting as its
 * listener. Each success counts the document, reports an overall percentage and saves the
 * downloaded status to Realm. It then schedules the next index eight seconds later through
 * nextDownloadHandler. A failure counts the document and reports the message but schedules
 * nothing, so the queue stops there.
 */
package com.elvaria.web.downloaders;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvaria.core.AppConstants;
import com.elvaria.core.Enum;
import com.elvaria.ds.realm.RLMDocument;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class DocumentQueueDownload implements DocumentDownloader.DocumentDownloadCallback {

    private RealmResults<RLMDocument> downloadItems;
    /**
     * Receives the same shared downloader once per started document.
     */
    private ArrayList<DocumentDownloader> downloaders = new ArrayList<>();
    private DocumentQueueDownloadCallback mCallbackHandler;
    private int downloadedCount = 0;
    private int totalCount = 0;
    /**
     * Opened in the constructor and used for every status save; a Realm instance is tied to the
     * thread that opened it, so saves must run on that thread.
     */
    private Realm mDb;


    public DocumentQueueDownload(RealmResults<RLMDocument> downloadDocs) {
        downloadItems = downloadDocs;
        totalCount = downloadDocs.size();
        Log.d("ContentValues", "Documents to download" + downloadDocs.size());
        mDb = Realm.getDefaultInstance();
    }

    private void startDownloadNext(final int index) {

        // An empty list or an index past the end ends the queue without notifying the listener.
        if (downloadItems.size() <= index) {
            return; // All downloads done.
        }
        RLMDocument rlmDocument = downloadItems.get(index);
        DocumentDownloader downloader = DocumentDownloader.getInstance();
        downloader.setListener(this);
        downloaders.add(downloader);
        downloader.downloadDocument(rlmDocument);
    }

    @Override
    public void onDocumentDownloadFailure(String message, RLMDocument document) {
        downloadedCount++;
        if (mCallbackHandler == null) {
            return;
        }

        mCallbackHandler.onDocumentsDownloadFailure(message);

    }

    @Override
    public void onDocumentDownloadProgress(RLMDocument document, short progress) {
        document.setDownloadProgress(progress);
    }

    @Override
    public void onDocumentDownloadSuccess(RLMDocument document) {
        downloadedCount++;
        int itemIndex = downloadItems.indexOf(document);


        // Without a queue listener the method returns before saving status and scheduling the next
        // document, so the queue halts after the first success.
        if (mCallbackHandler == null) {
            return;
        }
        // Example: the second of four documents gives 2 * 100 / 4 = 50, truncated to a short for
        // the listener.
        float calculatedProgress = ((float) downloadedCount * 100) / totalCount;
        AppConstants.longInfo("calculatedProgress()" + calculatedProgress);
        mCallbackHandler.onDocumentsDownloadProgress((short) calculatedProgress);
        saveDownloadStatus(document, Enum.DownloadStatus.downloaded, (short) 0);

        if (downloadedCount == totalCount) {
            mCallbackHandler.onDocumentsDownloadSuccess();

        }

        // The message code carries the next index; past the last item startDownloadNext simply
        // returns.
        nextDownloadHandler.sendEmptyMessageDelayed(itemIndex + 1, 8000);


    }

    public void saveDownloadStatus(RLMDocument document, Enum.DownloadStatus downloadStatus, short progress) {

        mDb.executeTransaction(realm -> {
            document.setDownloadStatus(downloadStatus);
            document.setDownloadProgress(progress);
            if (downloadStatus == Enum.DownloadStatus.downloaded) {
                // Only a downloaded status copies the document's last-modified date into its saved
                // publish date.
                document.realmSet$savedPublishDate(document.getLastModifiedDate());
            }
        });
    }


    public void setListener(DocumentQueueDownloadCallback listener) {
        mCallbackHandler = listener;
    }


    public void startRollDownload() {
        startDownloadNext(0);
    }


    /**
     * Created without an explicit looper, so it binds to the looper of the thread that constructs
     * this object, which must have one.
     */
    Handler nextDownloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            startDownloadNext(msg.what);
            return true;
        }
    });

    public interface DocumentQueueDownloadCallback {
        void onDocumentsDownloadSuccess();

        void onDocumentsDownloadProgress(short downloadProgress);

        void onDocumentsDownloadFailure(String message);
    }
}
