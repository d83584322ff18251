/*
 * Downloads one document's pages and reports progress to a single listener on the main thread.
 * downloadDocument requests the document details, stores them in Realm, and then
 * startRollingDownload starts three downloaders: one for thumbnails, one for full images and one
 * for links. Each downloader counts processed pages on the stored document. Each successful page
 * recomputes a percentage over three times the page count and posts it through mHandler, and a
 * finish message is posted once all three counts reach the page count. The instance is shared, so
 * each downloadDocument call replaces document, pagesCount and the stop flag that any
 * still-running downloads read.
 */
package com.elvaria.web.downloaders;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvaria.core.AppConstants;
import com.elvaria.core.Enum;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.AWSFullDownloader;
import com.elvaria.web.AWSThumbDownloader;
import com.elvaria.web.ImageDownloader;
import com.elvaria.web.LinkDownloader;
import com.elvaria.web.repositories.GetDocumentsRepository;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Objects;

public class DocumentDownloader {

    /**
     * Message codes for mHandler; only DOCUMENT_PROGRESS and DOCUMENT_FINISHED reach the listener,
     * while FULL_PAGES and THUMB_STARTED are consumed without a callback.
     */
    private static final int FULL_PAGES = 1;
    private static final int DOCUMENT_PROGRESS = 2;
    private static final int DOCUMENT_FINISHED = 3;
    private static final int THUMB_STARTED = -1;
    /**
     * Percentage last computed by calculateDownloadProgress; the handler reads this field when the
     * message runs, so a queued progress message reports whatever value is current at that moment.
     */
    short lastProgress;
    /**
     * Document given to downloadDocument; the handler passes this object to the listener, not the
     * Realm-managed copy that the page downloaders update.
     */
    public RLMDocument document;
    boolean stopRequested;
    private Handler mHandler;
    /**
     * Page total of the current document; all three counts are compared against it, and the
     * progress denominator is three times it, so it must be positive.
     */
    private Integer pagesCount;
    private static DocumentDownloader instance = null;
    private DocumentDownloadCallback mCallbacks;


    private void calculateDownloadProgress(RLMDocument document) {
        // Each page counts once per kind (thumbnail, full image, link), hence three units per
        // page. Example: 10 pages give 30; with 10 thumbs, 5 full images and 0 links done, (15 *
        // 100) / 30 = 50. The multiplication is done in int before the division, so it does not
        // wrap at the short range.
        short totalPages = (short) (3 * this.pagesCount);
        short doneItems = (short) (document.getFullCount() + document.getThumbCount());
        doneItems = (short) (doneItems + document.getLinkCount());
        document.setDownloadProgress((short) ((doneItems * 100) / totalPages));
        lastProgress = document.getDownloadProgress();

        // The handler turns this message into onDocumentDownloadProgress using lastProgress.
        handleProgress(DOCUMENT_PROGRESS, document.getDownloadProgress());

        AppConstants.longInfo("getDownloadProgress()" + document.getDownloadProgress());
    }

    private void checkFinish(RLMDocument document) {
        // Called from each downloader's completion callback; the finish message is posted only
        // when all three counts equal pagesCount, so the order in which the downloaders end does
        // not matter.
        if (document.getThumbCount() == pagesCount
                && document.getFullCount() == pagesCount
                && document.getLinkCount() == pagesCount) {
            handleState(DOCUMENT_FINISHED, "");
        }
    }

    /**
     * Lazily creates the one shared instance; DocumentQueueDownload reuses it for every document,
     * so the listener and per-document state are overwritten on each use.
     */
    public static DocumentDownloader getInstance() {
        if (instance == null) {
            instance = new DocumentDownloader();
        }
        return instance;
    }

    private DocumentDownloader() {
        // The handler must exist before any progress or state message is posted.
        setupHandler();
    }


    private void setupHandler() {
        // Bound to the main looper so listener callbacks run on the UI thread whichever thread the
        // downloaders report from; with no listener set, messages are dropped.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallbacks == null) {
                    return;
                }

                switch (msg.what) {
                    case DOCUMENT_FINISHED:
                        mCallbacks.onDocumentDownloadSuccess(document);
                        break;

                    case DOCUMENT_PROGRESS:
                        mCallbacks.onDocumentDownloadProgress(document, lastProgress);
                        break;
                    case FULL_PAGES:
                        break;
                    case THUMB_STARTED:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    private void startRollingDownload(RLMDocument rlmDocument) {

        AppConstants.longInfo("startRollingDownload");

        // download thumbs
        rlmDocument.setThumbCount((short) 0);
        // Thumb counting restarts from zero before the downloader starts; the listener takes the
        // running count after each page and stops the downloader once a stop has been requested.
        AWSThumbDownloader thumbDownloader = new AWSThumbDownloader(rlmDocument, rlmDocument.getBaseURL());
        thumbDownloader.setListener(thumbDownloader.new ThumbDownloaderListener() {
            @Override
            protected void onThumbDownloaded(String pageId, short thumbCount) {
                AppConstants.longInfo("thumbnail downloaded for pageID" + pageId);
                // The count comes from the downloader, so it replaces the stored value rather than
                // adding to it.
                rlmDocument.setThumbCount(thumbCount);
                calculateDownloadProgress(rlmDocument);

                Realm realm = null;
                try {
                    // Each page update uses its own Realm instance and transaction, closed in
                    // finally even if the transaction throws; the page is looked up by its ID and
                    // skipped when absent.
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        public void execute(Realm bgRealm) {
                            RLMPage page = bgRealm.where(RLMPage.class)
                                    .equalTo("mPageID", pageId)
                                    .findFirst();
                            if (page != null) {
                                page.setThumbStatus(Enum.DownloadStatus.downloaded);
                            }
                        }
                    });
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
                if (stopRequested) {
                    thumbDownloader.stop();
                }
            }

            @Override
            protected void onIntermediate() {

            }

            // Unlike the success path, an error neither recomputes progress nor checks the stop
            // flag; the percentage catches up at the next successful page.
            @Override
            protected void onThumbError(String pageId, Exception ex) {
                // The failed page counts as processed, as the index reported on success does.
                rlmDocument.setThumbCount((short) (rlmDocument.getThumbCount() + 1));

                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(
                        bgRealm -> {
                            RLMPage page = bgRealm.where(RLMPage.class)
                                    .equalTo("mPageID", pageId)
                                    .findFirst();
                            if (page != null) {
                                page.setThumbStatus(Enum.DownloadStatus.not_downloaded);
                            }
                        });
                } finally {
                    realm.close();
                }
            }


            @Override
            protected void onFinished() {
                checkFinish(rlmDocument);
            }
        });
        thumbDownloader.startRollingDownload();


        // download full images

        rlmDocument.setFullCount((short) 0);
        // Full images follow the same pattern as thumbnails: the count is reset, each page's
        // status is written to Realm, the stop flag is checked after a success, and the finish
        // check runs at the end.
        AWSFullDownloader fullDownloader = new AWSFullDownloader(rlmDocument, rlmDocument.getBaseURL());
        fullDownloader.setListener(new AWSFullDownloader.FullImageDownloaderListener() {

            @Override
            protected void onPageDownloaded(String pageId, short count) {
                rlmDocument.setFullCount(count);
                calculateDownloadProgress(rlmDocument);


                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        public void execute(Realm bgRealm) {
                            RLMPage page = bgRealm.where(RLMPage.class)
                                    .equalTo("mPageID", pageId)
                                    .findFirst();
                            if (page != null) {
                                page.setFullStatus(Enum.DownloadStatus.downloaded);
                            }
                        }
                    });
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }


                if (stopRequested) {
                    fullDownloader.stop();
                }
            }

            @Override
            protected void onPageError(String pageId, Exception e) {
                // A failed page is still counted, so checkFinish can reach the page total when
                // some pages fail; the page itself is marked not_downloaded.
                rlmDocument.setFullCount((short) (rlmDocument.getFullCount() + 1));

                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(
                        bgRealm -> {
                            RLMPage page = bgRealm.where(RLMPage.class)
                                    .equalTo("mPageID", pageId)
                                    .findFirst();
                            if (page != null) {
                                page.setFullStatus(Enum.DownloadStatus.not_downloaded);
                            }
                        });
                } finally {
                    realm.close();
                }
            }

            @Override
            protected void onFinished() {
                checkFinish(rlmDocument);
            }

        });
        fullDownloader.startRollingDownload();


        // download hotlinks

        rlmDocument.setLinkCount((short) 0);
        // Links are counted per page but get no per-page Realm status here; the reported pageCount
        // replaces linkCount.
        LinkDownloader linkDownloader = new LinkDownloader(rlmDocument);
        linkDownloader.setListener(linkDownloader.new LinkDownloaderListener() {
            @Override
            protected void onProgress(short pageCount) {
                rlmDocument.setLinkCount(pageCount);
                calculateDownloadProgress(rlmDocument);

                if (stopRequested) {
                    linkDownloader.stop();
                }
            }

            @Override
            protected void onComplete() {

                checkFinish(rlmDocument);
            }

        });
        linkDownloader.startRollingDownload();

    }

    public void downloadDocument(RLMDocument rlmDocument) {

        // Resets the shared state for the new document; clearing the stop flag keeps a stop
        // requested for an earlier document from carrying over.
        this.document = rlmDocument;
        this.stopRequested = false;
        this.document.setDownloadProgress((short) 0);
        this.pagesCount = rlmDocument.getPageCount();


        GetDocumentsRepository repository = new GetDocumentsRepository();
        // Details are requested first; the page downloads start only from the data branch of this
        // callback.
        repository.executeDocumentDetails(rlmDocument.getCatalogName(), rlmDocument.getDocID(), new GetDocumentsRepository.DocumentsCallback<DataWrapper<RLMDocumentDetails>>() {
            @Override
            public void onResponse(DataWrapper<RLMDocumentDetails> dataWrapper) {

                // A response carries either data or a throwable.
                if (dataWrapper.getData() != null) {

                    Realm realm = Realm.getDefaultInstance();

                    try {
                        // In one transaction the details are saved or replaced, and the stored
                        // details and document are looked up by doc ID and linked. The page
                        // downloads then start on the managed document, so their count resets
                        // happen inside this transaction. Each first() call needs at least one
                        // stored record.
                        realm.executeTransaction((realm1) -> {
                            realm.copyToRealmOrUpdate(dataWrapper.getData());
                            RealmResults<RLMDocumentDetails> savedData = realm.where(RLMDocumentDetails.class).equalTo("mDocID", rlmDocument.getDocID()).findAll();
                            RealmResults<RLMDocument> realmDocs = realm.where(RLMDocument.class).equalTo("mDocID", rlmDocument.getDocID()).findAll();

                            Objects.requireNonNull(realmDocs.first()).realmSet$details(savedData.first());
                            startRollingDownload(realmDocs.first());

                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                } else if (dataWrapper.getThrowable() != null) {
                    // The failure listener is called directly, not through mHandler, so it runs on
                    // whichever thread delivers this response; a response with neither data nor a
                    // throwable does nothing.
                    rlmDocument.setDownloadStatus(Enum.DownloadStatus.not_downloaded);
                    mCallbacks.onDocumentDownloadFailure(dataWrapper.getThrowable().getLocalizedMessage(), rlmDocument);
                }
            }
        });

       // download thumbnail image
        ImageDownloader imageDownloader = new ImageDownloader();
        // The cover thumbnail downloads independently of the details request; its result is only
        // logged and does not affect progress or completion.
        imageDownloader.downloadImage(rlmDocument.getThumbImagePath(), rlmDocument.getThumpURL(), new ImageDownloader().new ImageListener() {
            @Override
            protected void onError(String message) {
                Log.e("onFailure", "=====");
            }

            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
            }
        });

    }

    public void handleProgress(int msgType, short progressPct) {
        Message msg = mHandler.obtainMessage(msgType, Short.valueOf(progressPct));
        msg.sendToTarget();
    }

    public void handleState(int newState, String message) {
        // The message string rides in msg.obj but the handler never reads it; only newState
        // decides which callback fires.
        Message msg = mHandler.obtainMessage(newState, message);
        msg.sendToTarget();
    }

    public void setListener(DocumentDownloadCallback listener) {
        // Only one listener is kept; a new call replaces the previous one, even for a download
        // already running.
        mCallbacks = listener;
    }

    /**
     * This only sets a flag, until the next downloadDocument clears it. Each downloader checks it
     * after its next page completes.
     */
    public void stop() {
        stopRequested = true;
    }

    /**
     * Success and progress calls arrive on the main thread via mHandler; failure arrives from the
     * details response callback.
     */
    public interface DocumentDownloadCallback {
        void onDocumentDownloadSuccess(RLMDocument document);

        void onDocumentDownloadProgress(RLMDocument document, short progressPct);

        void onDocumentDownloadFailure(String message, RLMDocument document);
    }

}
