/*
 * Holds the home screen's state. It fetches document lists for several publications from remote
 * repositories, merges them into a Realm database, and exposes the stored rows through LiveData
 * fields that the screen observes. Publication IDs come from stored publications, matched by a
 * name taken from string resources chosen by region and language, so loadSettings must have stored
 * the publication list before the document loaders can resolve an ID. The four list loaders share
 * one pattern: in one transaction, delete rows the server no longer lists and update or insert the
 * rest, then post a fresh cache query. It also drives downloads of single documents, of all
 * documents and of combined PDFs, and keeps a list of active single-document downloaders.
 */
package com.elvaria.viewModels;

import static android.content.ContentValues.TAG;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.R;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.HeaderModel;
import com.elvaria.ds.PopUpMessageItem;
import com.elvaria.ds.Settings;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMPublication;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.web.downloaders.DocumentDownloader;
import com.elvaria.web.downloaders.DocumentQueueDownload;
import com.elvaria.web.downloaders.DownloadObject;
import com.elvaria.web.downloaders.FileDownloader;
import com.elvaria.web.downloaders.PDFDocumentsDownloader;
import com.elvaria.web.repositories.CombinedDocumentsRepository;
import com.elvaria.web.repositories.GetDocumentsRepository;
import com.elvaria.web.repositories.PopUpMessagesRepository;
import com.elvaria.web.repositories.SettingsRepository;
import com.elvaria.web.serializers.HeaderButtonsSerializer;
import com.elvaria.web.serializers.PublicationsListParser;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * All queries and transactions go through the one Realm instance opened in the constructor. That
 * instance is closed in onCleared, so no method here may run after the view model is cleared.
 */
public class HomeViewModel extends AndroidViewModel {

    /**
     * Selects which combined PDF currentPDFDocument returns. It is changed only by the three
     * setters near the end of the class.
     */
    public HomeContentType contentType = HomeContentType.DOCUMENTS;

    public Settings.Buttons buttons;
    /**
     * The LiveData fields are created lazily by their observable getters, while the load methods
     * call setValue on them directly. The matching getter must therefore have been called before a
     * load posts its result.
     */
    private MutableLiveData<DataWrapper<RealmResults<RLMDocument>>> documents;
    private MutableLiveData<DataWrapper<RealmResults<RLMDocument>>> previews;
    private MutableLiveData<DataWrapper<RealmResults<RLMDocument>>> marketingMaterials;
    private MutableLiveData<DataWrapper<RealmResults<RLMCombinedPDF>>> pdfDocuments;
    private MutableLiveData<PopUpMessageItem> popUpMessages;

    /**
     * Receives progress and status snapshots from downloadAllDocuments: progress 0 with
     * downloading at the start, then per-step progress, and finally downloaded, or not_downloaded
     * with a throwable.
     */
    private MutableLiveData<DataWrapper<DownloadObject>> allDocumentsDownloadObject;

    /**
     * Created once in the constructor and reused for both combined-PDF requests in
     * loadPDFDocuments.
     */
    private CombinedDocumentsRepository pdfDocumentRepository;

    /**
     * Replaced on each downloadAllDocuments call. The field keeps the latest queue downloader
     * reachable while it runs.
     */
    private DocumentQueueDownload allDocumentsDownloader;

    private PDFDocumentsDownloader combinedPDFDownloader;


    Realm mDb;

    /**
     * Opens the default Realm instance here, on the thread that creates the view model. Realm
     * instances are confined to their thread, so the query and transaction methods are meant to be
     * called on that same thread.
     */
    public HomeViewModel(Application application) {
        super(application);
        mDb = Realm.getDefaultInstance();
        pdfDocumentRepository = new CombinedDocumentsRepository();
    }

    /**
     * Lazily creates the LiveData on the first call, and every later call returns the same object.
     * loadDocuments and loadCachedDocuments post into it.
     */
    public LiveData<DataWrapper<RealmResults<RLMDocument>>> documentsObservable() {
        if (documents == null) {
            documents = new MutableLiveData<>();
        }
        return documents;
    }

   /**
    * loadSettings posts the settings wrapper here twice: once when settings arrive and again after
    * the publication list is stored. A publication-list failure posts a wrapper that holds only a
    * throwable.
    */
   public LiveData<DataWrapper<Settings>> appSettingsObservable(){
        if(appSettings==null){
            appSettings=new MutableLiveData<>();

        }
        return appSettings; }


    public LiveData<DataWrapper<RealmResults<RLMDocument>>> marketingMaterialsObservable() {
        if (marketingMaterials == null) {
            marketingMaterials = new MutableLiveData<>();
        }
        return marketingMaterials;
    }

    /**
     * Shared by previews and EIOCS documents: loadPreviews, loadEiocs and their cached variants
     * all post into this one LiveData.
     */
    public LiveData<DataWrapper<RealmResults<RLMDocument>>> previewsObservable() {
        if (previews == null) {
            previews = new MutableLiveData<>();
        }
        return previews;
    }

    /**
     * Set to true by loadSettings. Like appSettings, it is created only by its getter, and
     * loadSettings writes to it directly.
     */
    MutableLiveData<Boolean> isSettingsLoaded;
    MutableLiveData<DataWrapper<Settings>> appSettings;

    /**
     * Receives every stored combined PDF, unfiltered, each time loadOfflinePDF runs.
     */
    public LiveData<DataWrapper<RealmResults<RLMCombinedPDF>>> pdfDocumentsObservable() {
        if (pdfDocuments == null) {
            pdfDocuments = new MutableLiveData<>();
        }
        return pdfDocuments;
    }

    public LiveData<PopUpMessageItem> popUpMessageObservable() {
        if (popUpMessages == null) {
            popUpMessages = new MutableLiveData<>();
        }
        return popUpMessages;
     }

    public MutableLiveData<Boolean> popUpMessageOnSettingsLoadedObservable() {
        if (isSettingsLoaded == null) {
            isSettingsLoaded = new MutableLiveData<>();
        }
        return isSettingsLoaded;
    }

    public LiveData<DataWrapper<DownloadObject>> allDocumentsDownloadObjectObservable() {
        if (allDocumentsDownloadObject == null) {
            allDocumentsDownloadObject = new MutableLiveData<>();
        }
        return allDocumentsDownloadObject;
    }

    @Override
    protected void onCleared() {
        mDb.close();
    }

    /**
     * Resolves the EIOCS publication ID from a single resource name, with no region or language
     * branch. It returns null if the publication has not been stored yet.
     */
    private String getEiocsId() {
        return getPublicationIdByResourceId(com.elvaria.R.string.eiocs_key);
    }



/**
 * Tracks the single-document downloaders started through downloadDocument, so their listeners can
 * be swapped or all of them stopped later.
 */
ArrayList<DocumentDownloader> documentDownloaders = new ArrayList<>();

    /**
     * Fetches the marketing-material list for the current region and language and merges it into
     * Realm. A response with data reloads the cached list. A response with only a throwable posts
     * an error wrapper to marketingMaterials instead.
     */
    public void loadBrochures() {
        final String publisherId = KirschMarketingMaterialsPublicationID();

        (new GetDocumentsRepository()).executeExplainedBrochuresAPI(publisherId, new GetDocumentsRepository.DocumentsCallback<DataWrapper>() {
            @Override
            public void onResponse(DataWrapper brochuresWrapper) {

                DataWrapper dataWrapper = new DataWrapper<>();

                if (brochuresWrapper.getData() != null) {
                    final ArrayList<RLMDocument> documents = (ArrayList<RLMDocument>) brochuresWrapper.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                             // Runs before the upsert loop, so rows of this publisher that the
                             // server dropped are deleted along with their files.
                             removeDocumentsNotIn(documents, publisherId, realm);

                            for (RLMDocument document : documents) {

                                // Matches on document ID alone, not on publisher. A stored row
                                // with the same ID is updated in place and keeps its current
                                // publisher ID.
                                RLMDocument realmObject = realm.where(RLMDocument.class).equalTo("mDocID", document.getDocID()).findFirst();
                                if (realmObject != null) {
                                    // For marketing materials only the publish date is refreshed.
                                    // Title, URLs and the other fields keep their stored values.
                                    realmObject.setPublishDate(document.getPublishDate());
                                    // A row left marked as downloading is reset, so after the
                                    // refresh the list shows it as not downloaded rather than
                                    // still in progress.
                                    if (realmObject.getDownloadStatus() == DownloadStatus.downloading) {
                                        realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                                    }

                                } else {
                                    // New rows get the publisher ID here, because the cached
                                    // loaders and removeDocumentsNotIn filter on mPublisherID.
                                    document.setPublisherID(publisherId);
                                    realm.insert(document);
                                }
                            }


                        }
                    });
                    // Runs after executeTransaction returns; Realm commits that transaction
                    // synchronously, so the cached query sees the merged rows.
                    loadCachedMarketingMaterials();
                } else if (brochuresWrapper.getThrowable() != null) {
                    dataWrapper.setThrowable(brochuresWrapper.getThrowable());
                    marketingMaterials.setValue(dataWrapper);
                }
            }
        });
    }

    /**
     * Same merge flow as loadBrochures for the EIOCS publication. It differs in two ways: an
     * existing row gets every metadata field refreshed, and the result goes to the previews
     * LiveData.
     */
    public void loadEiocs() {
        final String publisherId = getEiocsId();
        (new GetDocumentsRepository()).executeGetDocumentsAPI(publisherId, new GetDocumentsRepository.DocumentsCallback<DataWrapper<ArrayList<RLMDocument>>>() {
            @Override
            public void onResponse(DataWrapper<ArrayList<RLMDocument>> documentsDataWrapper) {

                DataWrapper dataWrapper = new DataWrapper<>();

                if (documentsDataWrapper.getData() != null) {
                    final ArrayList<RLMDocument> documents = documentsDataWrapper.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            removeDocumentsNotIn(documents, publisherId, realm);

                            for (RLMDocument document : documents) {

                                RLMDocument realmObject = realm.where(RLMDocument.class).equalTo("mDocID", document.getDocID()).findFirst();
                                if (realmObject != null) {
                                    // Copies every server field except download status and
                                    // progress onto the stored row. Those two fields hold local
                                    // download state.
                                    realmObject.setPublishDate(document.getPublishDate());
                                    realmObject.setLastModifiedDate(document.getLastModifiedDate());
                                    realmObject.setTitle(document.getTitle());
                                    realmObject.setPDFFileName(document.getPDFFileName());
                                    realmObject.setBaseURL(document.getBaseURL());
                                    realmObject.setPageCount(document.getPageCount());
                                    realmObject.setThumpURL(document.getThumpURL());
                                    realmObject.setPageURL(document.getPageURL());
                                    if (realmObject.getDownloadStatus() == DownloadStatus.downloading) {
                                        realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                                    }
                                } else {
                                    document.setPublisherID(publisherId);
                                    realm.insert(document);
                                }
                            }

                        }
                    });
                    loadCachedEiocs();
                } else if (documentsDataWrapper.getThrowable() != null) {
                    dataWrapper.setThrowable(documentsDataWrapper.getThrowable());
                    previews.setValue(dataWrapper);
                }
            }
        });

    }

    /**
     * Maps a fixed publication name to a hard-coded publisher ID, comparing case-insensitively.
     * Any other name yields null.
     */
    private String publisherIDByName(String pubName) {

        Log.e("pubname", "pubname" + pubName);
        if (pubName.equalsIgnoreCase("Misc-US")) {
            return "714280fb-58c1-496f-9337-564c6608eb6a";
        } else if (pubName.equalsIgnoreCase("Preview-CA-EN")) {
            return "a2d61c50-0047-40cc-a229-ae779a18cd68";
        } else if  (pubName.equalsIgnoreCase("Preview-CA-FR")) {
            return "a2d61c50-0047-40cc-a229-ae779a18cd68";
        }
        return null;
    }

    /**
     * Unlike publisherIDByName, this looks the name up in the stored publications. It returns null
     * until loadSettings has inserted them.
     */
    private String publicationIDByName(String pubName) {

        Log.e("pubname", "pubname" + pubName);
        RLMPublication publication = mDb.where(RLMPublication.class).equalTo("mPublicationname", pubName).findFirst();
        if (publication != null) {
            Log.e("pubname", "pubname" + publication.getPublicationID());
            return publication.getPublicationID();
        }
        return null;
    }

    /**
     * Posts only when the response carries data; a failed response is dropped without notice. The
     * popUpMessages LiveData must already exist through popUpMessageObservable.
     */
    public void loadPopUpsInfo( String publicationName) {
        String id = publicationIDByName( publicationName);
        (new PopUpMessagesRepository()).executePopUpsMessages(id ,wrapper -> {
            if (wrapper.getData() != null) {
                PopUpMessageItem msg = (PopUpMessageItem) wrapper.getData();
                popUpMessages.setValue(msg);
            }
        });
    }

    /**
     * Resolves the publisher from the fixed name table, asks the repository for a document ID, and
     * forwards either the ID string or the throwable in a new wrapper. The callback is not invoked
     * when the response has neither data nor a throwable.
     */
    public void loadDocumentIDBy(String documentName, String publicationName, final GetDocumentsRepository.DocumentsCallback<DataWrapper> callback) {
        String publisherID = publisherIDByName(publicationName);
        Log.e("id", "id" + publisherID);
        (new GetDocumentsRepository()).getDocumentIDBy(documentName, publisherID, wrapper -> {
            DataWrapper<String> dataWrapper = new DataWrapper<>();
            if (wrapper.getData() != null) {
                dataWrapper.setData((String) wrapper.getData());
                if (callback != null) {
                    callback.onResponse(dataWrapper);
                }
            } else if (wrapper.getThrowable() != null) {
                dataWrapper.setThrowable(wrapper.getThrowable());
                if (callback != null) {
                    callback.onResponse(dataWrapper);
                }
            }
        });
    }

    /**
     * Loads the main catalog for the current region and language. It exits before any network call
     * when the publication is not stored yet, as happens before loadSettings has finished.
     */
    public void loadDocuments() {
        final String publisherID = KirschCatalogsPublicationID();
        if (publisherID == null) {
            return;
        }
        (new GetDocumentsRepository()).executeGetDocumentsAPI(publisherID, new GetDocumentsRepository.DocumentsCallback<DataWrapper<ArrayList<RLMDocument>>>() {
            @Override
            public void onResponse(DataWrapper<ArrayList<RLMDocument>> documentsDataWrapper) {

                DataWrapper dataWrapper = new DataWrapper<>();

                if (documentsDataWrapper.getData() != null) {
                    final ArrayList<RLMDocument> documents = documentsDataWrapper.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            // Deletes stored catalog rows whose IDs are absent from the response,
                            // together with their files, before the upsert.
                            removeDocumentsNotIn(documents, publisherID, realm);

                            for (RLMDocument document : documents) {

                                RLMDocument realmObject = realm.where(RLMDocument.class).equalTo("mDocID", document.getDocID()).findFirst();
                                if (realmObject != null) {
                                    realmObject.setPublishDate(document.getPublishDate());
                                    realmObject.setLastModifiedDate(document.getLastModifiedDate());
                                    realmObject.setTitle(document.getTitle());
                                    realmObject.setPDFFileName(document.getPDFFileName());
                                    realmObject.setBaseURL(document.getBaseURL());
                                    realmObject.setPageCount(document.getPageCount());
                                    realmObject.setThumpURL(document.getThumpURL());
                                    realmObject.setPageURL(document.getPageURL());
                                    if (realmObject.getDownloadStatus() == DownloadStatus.downloading) {
                                        realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                                    }

                                } else {
                                    document.setPublisherID(publisherID);
                                    realm.insert(document);
                                }
                            }

                        }
                    });
                    // Posts a live query over the merged rows instead of the downloaded list, so
                    // the LiveData carries Realm-managed objects.
                    loadCachedDocuments();
                } else if (documentsDataWrapper.getThrowable() != null) {
                    dataWrapper.setThrowable(documentsDataWrapper.getThrowable());
                    documents.setValue(dataWrapper);
                }
            }
        });

    }

    /**
     * Returns marketing and catalog documents together, sorted by title. The query runs directly,
     * without posting to any LiveData.
     */
    public RealmResults<RLMDocument> loadAllCachedDocuments() {
        String marketingPublisherID = KirschMarketingMaterialsPublicationID();
        String catalogsPublisherID = KirschCatalogsPublicationID();
        // A missing ID is replaced with an empty string, so the array passed to the in query holds
        // no null entries.
        String[] publisherIDS = new String[]{marketingPublisherID == null ? "" : marketingPublisherID, catalogsPublisherID == null ? "" : catalogsPublisherID};
        return mDb.where(RLMDocument.class).in("mPublisherID", publisherIDS).sort("title").findAll();
    }

    /**
     * Posts the cached catalog rows without any network call. Like loadDocuments, it does nothing
     * when the publication ID cannot be resolved.
     */
    public void loadCachedDocuments() {
        final String publisherID = KirschCatalogsPublicationID();
        if (publisherID == null) {
            return;
        }
        DataWrapper<RealmResults<RLMDocument>> dataWrapper = getRealmDocsWrapper(publisherID);
        documents.setValue(dataWrapper);
    }

    /**
     * Builds a data-only wrapper around all rows of one publisher, sorted by title. The
     * RealmResults stays tied to mDb and updates with later commits.
     */
    private com.elvaria.viewModels.DataWrapper<RealmResults<RLMDocument>> getRealmDocsWrapper(String publisherID) {
        DataWrapper<RealmResults<RLMDocument>> dataWrapper = new DataWrapper();
        RealmResults<RLMDocument> result = mDb.where(RLMDocument.class).equalTo("mPublisherID", publisherID).sort("title").findAll();
        dataWrapper.setData(result);
        return dataWrapper;
    }

    /**
     * Returns silently when the marketing publication is unknown, leaving the LiveData value
     * unchanged.
     */
    public void loadCachedMarketingMaterials() {
        final String publisherID = KirschMarketingMaterialsPublicationID();
        if (publisherID == null) {
            return;
        }
        marketingMaterials.setValue(getRealmDocsWrapper(publisherID));
    }

    /**
     * Same brochure-style merge as loadBrochures, for the previews publication. Only the publish
     * date of existing rows is refreshed, and the result goes to the previews LiveData.
     */
    public void loadPreviews() {
        final String publisherID = PreviewsPublicationID();
        (new GetDocumentsRepository()).executeExplainedBrochuresAPI(publisherID, new GetDocumentsRepository.DocumentsCallback<DataWrapper>() {
            @Override
            public void onResponse(DataWrapper brochuresWrapper) {

                DataWrapper dataWrapper = new DataWrapper<>();

                if (brochuresWrapper.getData() != null) {
                    final ArrayList<RLMDocument> documents = (ArrayList<RLMDocument>) brochuresWrapper.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            removeDocumentsNotIn(documents, publisherID, realm);

                            for (RLMDocument document : documents) {

                                RLMDocument realmObject = realm.where(RLMDocument.class).equalTo("mDocID", document.getDocID()).findFirst();
                                if (realmObject != null) {
                                    realmObject.setPublishDate(document.getPublishDate());
                                    if (realmObject.getDownloadStatus() == DownloadStatus.downloading) {
                                        realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                                    }

                                } else {
                                    document.setPublisherID(publisherID);
                                    realm.insert(document);
                                }
                            }

                        }
                    });
                    loadCachedPreviews();
                } else if (brochuresWrapper.getThrowable() != null) {
                    dataWrapper.setThrowable(brochuresWrapper.getThrowable());
                    previews.setValue(dataWrapper);
                }
            }
        });

    }

     /**
      * Both this and loadCachedPreviews write the same previews LiveData. Whichever runs last
      * decides what the screen shows.
      */
     public void loadCachedEiocs() {
        final String publisherID = getEiocsId();
        if (publisherID == null) {
            return;
        }
        previews.setValue(getRealmDocsWrapper(publisherID));
    }

    public void loadCachedPreviews() {
        final String publisherID = PreviewsPublicationID();
        if (publisherID == null) {
            return;
        }
        previews.setValue(getRealmDocsWrapper(publisherID));
    }

    /**
     * Refreshes a publication resolved through the fixed name table, then returns one document of
     * it by ID through the callback. The result wrapper holds null data if the document is not in
     * the merged rows.
     */
    public void loadDocumentsByPublicationName(final String publicationName, final String docId, final GetDocumentsRepository.DocumentsCallback<DataWrapper> callback) {
        final String publisherID = publisherIDByName(publicationName);
        GetDocumentsRepository repository = new GetDocumentsRepository();
        repository.getDocumentsForPublication(publisherID, new GetDocumentsRepository.DocumentsCallback<DataWrapper>() {
            @Override
            public void onResponse(DataWrapper documentsWrapper) {

                DataWrapper<RLMDocument> dataWrapper = new DataWrapper<>();

                if (documentsWrapper.getData() != null) {
                    final ArrayList<RLMDocument> documents = (ArrayList) documentsWrapper.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            removeDocumentsNotIn(documents, publisherID, realm);

                            for (RLMDocument document : documents) {

                                RLMDocument realmObject = realm.where(RLMDocument.class).equalTo("mDocID", document.getDocID()).findFirst();
                                if (realmObject != null) {
                                    realmObject.setPublishDate(document.getPublishDate());
                                    if (realmObject.getDownloadStatus() == DownloadStatus.downloading) {
                                        realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                                    }
                                } else {
                                    document.setPublisherID(publisherID);
                                    realm.insert(document);
                                }
                            }
                        }
                    });

                    // The check comes after the merge transaction, so the merge still runs with a
                    // null publisher ID. When the ID is null, the method returns without calling
                    // the callback.
                    if (publisherID == null) {
                        return;
                    }
                    // Filters by both publisher and document ID, so a document with this ID stored
                    // under another publisher is not returned.
                    RLMDocument realmObject = mDb.where(RLMDocument.class).equalTo("mPublisherID", publisherID).equalTo("mDocID",docId).findFirst();
                    dataWrapper.setData(realmObject);
                    if (callback != null) {
                        callback.onResponse(dataWrapper);
                    }
                } else if (documentsWrapper.getThrowable() != null) {
                    dataWrapper.setThrowable(documentsWrapper.getThrowable());
                    if (callback != null) {
                        callback.onResponse(dataWrapper);
                    }
                }
            }
        });

    }

    // Deletes the publisher's stored documents that are missing from the given list, together with their files.
    private void removeDocumentsNotIn(ArrayList<RLMDocument> documents, String publisherID, Realm realm) {
        // Builds a chained query: one not-equal condition per incoming ID, then the publisher
        // filter. With IDs A and B for publisher P, it selects rows where ID is not A, ID is not
        // B, and publisher is P. An empty list adds no ID conditions, so every row of P is
        // deleted.
        RealmQuery<RLMDocument> realmQuery = realm.where(RLMDocument.class);

        for (RLMDocument doc : documents) {
            realmQuery = realmQuery.notEqualTo("mDocID", doc.getDocID());
        }

        RealmResults<RLMDocument> array = realmQuery.equalTo("mPublisherID", publisherID).findAll();
        for (RLMDocument doc : array) {
            // Files are removed while the rows are still managed, because deleteAllFromRealm
            // invalidates them.
            doc.deleteFiles();
        }
        array.deleteAllFromRealm();
    }

    /**
     * Shows the cached combined PDFs at once, then requests the main and marketing libraries
     * separately. Each response upserts by title and posts the full cached set again, whether the
     * request succeeded or not.
     */
    public void loadPDFDocuments() {
        loadOfflinePDF();
        final String title = "kirsch";
        pdfDocumentRepository.getDocumentForLibrary(title, new CombinedDocumentsRepository.CombinedDocumentsRepositoryCallback<DataWrapper<RLMCombinedPDF>>() {
            @Override
            public void onResponse(DataWrapper<RLMCombinedPDF> result) {
                if (result.getData() != null) {
                    final RLMCombinedPDF pdf = result.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Existing rows keep their local path and download state; only the
                            // library ID and publication date are taken from the response.
                            RLMCombinedPDF realmObject = realm.where(RLMCombinedPDF.class).equalTo("title", title).findFirst();
                            if (realmObject != null) {
                                realmObject.setLibraryID(pdf.getLibraryID());
                                realmObject.setPublicationDate(pdf.getPublicationDate());
                            } else {
                                // Builds the local path by appending the folder name and the title
                                // directly to the base folder path, with no separator after the
                                // folder name. For a title t, that gives base + compoundPDFs + t +
                                // .pdf.
                                pdf.setLocalPath(AppContext.mFolderPath + "compoundPDFs" + title + ".pdf");
                                realm.insert(pdf);
                            }
                        }

                    });
                }
                loadOfflinePDF();

            }
        });


        final String marketingTitle = "kirsch-marketing-collateral";

        pdfDocumentRepository.getDocumentForLibrary(marketingTitle, new CombinedDocumentsRepository.CombinedDocumentsRepositoryCallback<DataWrapper<RLMCombinedPDF>>() {
            @Override
            public void onResponse(DataWrapper<RLMCombinedPDF> result) {
                if (result.getData() != null) {
                    final RLMCombinedPDF pdf = result.getData();
                    mDb.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RLMCombinedPDF realmObject = realm.where(RLMCombinedPDF.class).equalTo("title", marketingTitle).findFirst();
                            if (realmObject != null) {
                                realmObject.setLibraryID(pdf.getLibraryID());
                                realmObject.setPublicationDate(pdf.getPublicationDate());
                            } else {
                                pdf.setLocalPath(AppContext.mFolderPath + "compoundPDFs" + marketingTitle + ".pdf");
                                realm.insert(pdf);
                            }
                            loadOfflinePDF();
                        }

                    });

                }
                loadOfflinePDF();
            }
        });
    }

    private void updateSavedInfo(RLMCombinedPDF realmObject) {
    }

    /**
     * Posts every stored combined PDF in a new wrapper with no filter or sort, as a live Realm
     * result.
     */
    public void loadOfflinePDF() {
        DataWrapper<RealmResults<RLMCombinedPDF>> dataWrapper = new DataWrapper();
        dataWrapper.setData(mDb.where(RLMCombinedPDF.class).findAll());
        pdfDocuments.setValue(dataWrapper);
    }

    RealmList<RLMPublication> mPublicationsList;
    SharedPreferences preferences;
    /**
     * Initialized when the view model is constructed, and it also stores the preferences object.
     * The region is read only once, so a region change is not seen by this instance, whereas the
     * language is read on every ID lookup.
     */
    String appRegion = PreferenceHelper.getAppRegion(preferences = PreferenceHelper.defaultPreference(AppContext.mcontext));

 /**
  * Two chained requests: fetch settings and post them, then fetch the publication list named by
  * the settings, replace all stored publications, and post the settings again. Only after this
  * second step can the publication-ID lookups resolve. A first request without data posts nothing.
  */
 public void loadSettings(){

     new SettingsRepository().executeSettingsWithCallback((wrapper)-> {
         if(wrapper.getData()!=null){
             try{
                 // Exceptions from these setValue calls are caught and dropped, so the
                 // publication-list request still goes out.
                 appSettings.setValue(wrapper);
                 isSettingsLoaded.setValue(true);
             }catch (Exception ignored){}

             Settings setting =(Settings)wrapper.getData();
             new SettingsRepository().executePublicationsListAPI(setting.getPublicationId(), new PublicationsListParser.PublicationsListListener() {
                 @Override
                 public void onFailure(String error) {
                     DataWrapper<Settings> wrapperError = new DataWrapper<>();
                     wrapperError.setThrowable(new Throwable(error));
                     appSettings.setValue(wrapperError);

                 }

                 @Override
                 public void onSuccess(RealmList<RLMPublication> publications) {

                     mPublicationsList=publications;
                     // Runs the replace-all transaction synchronously on mDb before the settings
                     // are posted again. Observers reacting to the second post can therefore
                     // already resolve publication IDs.
                     mDb.executeTransaction(new RealmListInsertTransaction(publications));

                     try{
                         appSettings.setValue(wrapper);
                         isSettingsLoaded.setValue(true);

                     }catch (Exception ignored){}

                 }
             });

         }

});
}

    /**
     * Picks the resource by region first: the US region uses the US key. Any other region uses the
     * Canadian key when the current language is en, otherwise the French key. For example, with a
     * non-US region and language fr, it resolves main_catalog_key_fr.
     */
    private String  KirschCatalogsPublicationID(){
      int resourceId;

      if(appRegion.equals("US_REGION")){
        resourceId = R.string.main_catalog_key_us;
      }else {
          if(Lingver.getInstance().getLanguage().equals("en")){
          resourceId = R.string.main_catalog_key_ca;
      }else{
          resourceId = R.string.main_catalog_key_fr;
      }
}
   return getPublicationIdByResourceId(resourceId) ;
}

    /**
     * Same region and language branch as the catalog lookup, applied to the marketing-collateral
     * resource keys.
     */
    private String  KirschMarketingMaterialsPublicationID(){
        int resourceId;

        if(appRegion.equals("US_REGION")){
            resourceId = R.string.marketing_collateral_key_us;
        }else {
            if(Lingver.getInstance().getLanguage().equals("en")){
                resourceId = R.string.marketing_collateral_key_ca;
            }else{
                resourceId = R.string.marketing_collateral_key_fr;
            }
        }
        return getPublicationIdByResourceId(resourceId) ;
    }

    /**
     * Same region and language branch again, applied to the previews resource keys. The resolved
     * ID is null until the publications are stored.
     */
    private String  PreviewsPublicationID(){
        int resourceId;

        if(appRegion.equals("US_REGION")){
            resourceId = R.string.previews_key_us;
        }else {
            if(Lingver.getInstance().getLanguage().equals("en")){
                resourceId = R.string.previews_key_ca;
            }else{
                resourceId = R.string.previews_key_fr;
            }
        }
        return getPublicationIdByResourceId(resourceId) ;
    }

    /**
     * Reads the resource string for the given ID and uses it as the publication name to look up.
     * The lookup is exact and case-sensitive, and the first match wins. A missing publication
     * yields null, which the loaders treat as not ready.
     */
    private String getPublicationIdByResourceId(int resourceId){
     String name=AppContext.mcontext.getString(resourceId);
     RLMPublication publication=mDb.where(RLMPublication.class).equalTo("mPublicationname", name).findFirst();
     if(publication!=null){
         return publication.getPublicationID();
     }
    return null;
}

    /**
     * Queues every stored document, across all publishers, into one sequential downloader.
     * allDocumentsDownloadObject must exist, through its getter, before this call, because the
     * initial state is posted to it directly.
     */
    public void downloadAllDocuments() {

        final RealmResults<RLMDocument> documents = mDb.where(RLMDocument.class).findAll();

        DataWrapper<DownloadObject> wr = new DataWrapper<>();
        // The initial snapshot reports progress 0 with status downloading, so observers switch to
        // the in-progress state before any callback fires.
        wr.setData(new DownloadObject((short) 0, DownloadStatus.downloading));

        allDocumentsDownloadObject.setValue(wr);

        allDocumentsDownloader = new DocumentQueueDownload(documents);

        allDocumentsDownloader.setListener(new DocumentQueueDownload.DocumentQueueDownloadCallback() {
            @Override
            public void onDocumentsDownloadSuccess() {
                DataWrapper<DownloadObject> wrapper = new DataWrapper<>();
                wrapper.setData(new DownloadObject((short) 0, DownloadStatus.downloaded));
                allDocumentsDownloadObject.setValue(wrapper);
            }

            @Override
            public void onDocumentsDownloadFailure(String error) {
                DataWrapper<DownloadObject> wrapper = new DataWrapper<>();
                wrapper.setData(new DownloadObject((short) 0, DownloadStatus.not_downloaded));
                wrapper.setThrowable(new Throwable(error));
                allDocumentsDownloadObject.setValue(wrapper);
                Log.d(TAG, "onDocumentsDownloadFailure" + error);
            }

            @Override
            public void onDocumentsDownloadProgress(short progress) {
                DataWrapper<DownloadObject> wrapper = new DataWrapper<>();
                wrapper.setData(new DownloadObject(progress, DownloadStatus.downloading));
                allDocumentsDownloadObject.setValue(wrapper);
                Log.d(TAG, "onDocumentsDownloadProgress" + progress);
            }
        });

        // The listener is attached before starting, so the first progress callback is not missed.
        allDocumentsDownloader.startRollDownload();
    }

    /**
     * Marks the PDF as downloading in Realm before the download begins. On success or failure it
     * resets the stored progress to 0 and sets the final status, then forwards each event to the
     * caller's callback.
     */
    public void downloadPDFDocument(RLMCombinedPDF realmObject, final PDFDocumentsDownloader.PDFDocumentsDownloaderCallback callback) {
        mDb.executeTransaction(realm -> realmObject.setDownloadStatus(DownloadStatus.downloading));

        PDFDocumentsDownloader documentDownloader = new PDFDocumentsDownloader(realmObject.getRemotePath(), realmObject.getLocalPath(), new PDFDocumentsDownloader.PDFDocumentsDownloaderCallback() {
            @Override
            public void onDocumentHeadersReceived(String localPath) {

            }

            @Override
            public void onDocumentsDownloadSuccess() {
                Log.d(TAG, "onSuccess");
                // Realm objects may be modified only inside a transaction, so the status and
                // progress writes are wrapped here.
                mDb.executeTransaction(realm -> {
                    realmObject.setDownloadStatus(DownloadStatus.downloaded);
                    realmObject.setDownloadProgress((short) 0);
                });

                callback.onDocumentsDownloadSuccess();
            }

            @Override
            public void onDocumentsDownloadProgress(short progress) {
                Log.d(TAG, "onDocumentsDownloadProgress");
                realmObject.setDownloadProgress(progress);
                callback.onDocumentsDownloadProgress(progress);
            }

            @Override
            public void onDocumentsDownloadFailure(String error) {
                Log.d(TAG, "onDocumentsDownloadFailure");
                mDb.executeTransaction(realm -> {
                    realmObject.setDownloadStatus(DownloadStatus.not_downloaded);
                    realmObject.setDownloadProgress((short) 0);
                });

                callback.onDocumentsDownloadFailure(error);
            }
        });

        documentDownloader.startLoad();
    }

    /**
     * Each started downloader is added to documentDownloaders. It stays there until
     * stopAllDownloads or removeDownloaderForDocument removes it.
     */
    public void downloadDocument(RLMDocument realmObject, final DocumentDownloader.DocumentDownloadCallback listener) {
        DocumentDownloader downloader = DocumentDownloader.getInstance();
        downloader.setListener(listener);
        documentDownloaders.add(downloader);
        downloader.downloadDocument(realmObject);
    }

    public RLMDocument getDocumentByID(String id) {
        return mDb.where(RLMDocument.class).equalTo("mDocID", id).findFirst();
    }


    /**
     * Points every tracked downloader at the new callback. A recreated screen can use this to
     * receive progress for downloads that are still running.
     */
    public void updateDownloadingListener(final DocumentDownloader.DocumentDownloadCallback callback) {
        for (DocumentDownloader downloader : documentDownloaders) {
            downloader.setListener(callback);
                    }
                }

    /**
     * Stops each tracked downloader and removes it through the iterator, so the list is empty
     * afterwards.
     */
    public void stopAllDownloads() {

        Iterator<DocumentDownloader> iterator = documentDownloaders.iterator();
        while (iterator.hasNext()) {
            iterator.next().stop();
            iterator.remove();
        }
    }

    /**
     * Removes every tracked downloader whose document has the same ID, without stopping it. The
     * iterator's remove is used so that removing while looping does not throw.
     */
    public void removeDownloaderForDocument(RLMDocument doc) {
        Iterator<DocumentDownloader> iterator = documentDownloaders.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().document.getDocID().equals(doc.getDocID())) {
                iterator.remove();
            }
        }
    }

    public HeaderModel headerButtonsModel;

    /**
     * Creates a new repository on each call and returns its LiveData directly. The view model does
     * not keep the result.
     */
    public LiveData<DataWrapper<RLMDocumentDetails>> getDocumentDetailsObservable(String catalogName, String documentID) {
        GetDocumentsRepository repository = new GetDocumentsRepository();
        return repository.executeDocumentDetails(catalogName, documentID, null);
    }

    /**
     * Stores the details with copyToRealmOrUpdate, so existing details with the same primary key
     * are overwritten. When the document exists, the returned managed copy is linked to it;
     * otherwise the details are stored on their own.
     */
    public void saveDocumentDetails(final RLMDocumentDetails details, final String docId) {
        mDb.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RLMDocument doc = getDocumentByID(docId);
                if (doc != null) {
                    doc.realmSet$details(realm.copyToRealmOrUpdate(details));
                } else {
                    realm.copyToRealmOrUpdate(details);
                }
            }
        });
    }

    /**
     * Writes status and progress in one transaction. On downloaded, it also copies the
     * last-modified date into the saved publish date, recording which version of the document is
     * now on disk.
     */
    public void saveDownloadStatus(final RLMDocument realmObject, final DownloadStatus downloadStatus, final short progress) {
        mDb.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realmObject.setDownloadStatus(downloadStatus);
                realmObject.setDownloadProgress(progress);
                if (downloadStatus == DownloadStatus.downloaded) {
                    realmObject.realmSet$savedPublishDate(realmObject.getLastModifiedDate());
                }
            }
        });
    }

    public RLMCombinedPDF combinedPDF() {
        return mDb.where(RLMCombinedPDF.class).equalTo("title", "kirsch").findFirst();
    }

    public RLMCombinedPDF combinedMarketingPDF() {
        return mDb.where(RLMCombinedPDF.class).equalTo("title", "kirsch-marketing-collateral").findFirst();
    }

    /**
     * MARKETING maps to the marketing PDF; every other content type, including EIOCS and PREVIEWS,
     * maps to the main combined PDF.
     */
    public RLMCombinedPDF currentPDFDocument() {
        if (contentType == HomeContentType.MARKETING) {
            return combinedMarketingPDF();
        }
        return combinedPDF();
    }

    /**
     * Passing false leaves the content type unchanged, unlike the other two setters, which fall
     * back to DOCUMENTS.
     */
    public void setEiocsEnabled(boolean eiocsEnabled) {
        if (eiocsEnabled) {
            contentType = HomeContentType.EIOCS;
        }
    }

    public void setExplainedBrochuresEnabled(boolean explainedBrochuresEnabled) {
        contentType = explainedBrochuresEnabled ? HomeContentType.MARKETING : HomeContentType.DOCUMENTS;
    }

    public void setPreviewsBrochuresEnabled(boolean previewsBrochuresEnabled) {
        contentType = previewsBrochuresEnabled ? HomeContentType.PREVIEWS : HomeContentType.DOCUMENTS;
    }

    /**
     * Builds two numbers, each the remainder of a random long divided by 89999999999999, plus
     * 10000000000000, and joins them with a dot. A remainder of 5, for example, gives
     * 10000000000005.
     */
    public String randomCacheInvalidateToken() {
        Random random = new Random();
      return String.valueOf((random.nextLong() % 89999999999999L) + 10000000000000L) + "." + ((random.nextLong() % 89999999999999L) + 10000000000000L);
    }

    /**
     * Downloads the header settings file to a fixed local path, parses it into a HeaderModel,
     * caches the model in headerButtonsModel, and hands the model or an error to the optional
     * callback.
     */
    public void loadHeaderDocuments(GetDocumentsRepository.DocumentsCallback<DataWrapper> callback) {
        String url = "https://cdn.example/exampleco/appsettings.json?v=";
        // The random suffix gives each request a different query string, so the download is not
        // served from a cache.
        String urlWithCacheInvalidatingSuffix = url + randomCacheInvalidateToken();

        String filePath = AppContext.mFolderPath + "examplecoheadersappsettings.json";
        final DataWrapper<HeaderModel> wrapperHeader = new DataWrapper<>();

        File file = new File(filePath);
        // Any earlier copy is deleted before downloading, so the parser only ever reads a file
        // written by this download.
        if (file.exists()) {
            file.delete();
}
        new FileDownloader().downloadFile(urlWithCacheInvalidatingSuffix, filePath, new FileDownloader.FileDownloaderListener() {
                @Override
                protected void onProgress(short progress) {
                }

                @Override
                protected void onSuccess() {
                Log.d(TAG, "loadHeaderDocuments" + filePath);
                    // Parses the file just written. The model is stored on the view model before
                    // the callback runs, so the callback can read headerButtonsModel as well.
                    HeaderModel model = new HeaderButtonsSerializer().getModelFrom(filePath);
                headerButtonsModel = model;
                wrapperHeader.setData(model);
                if (callback != null) {
                    callback.onResponse(wrapperHeader);
                }
                }

                @Override
                protected void onFailure(String errorMessage) {
                Log.d(TAG, "error" + errorMessage);
                    wrapperHeader.setThrowable(new Throwable(errorMessage));
                if (callback != null) {
                    callback.onResponse(wrapperHeader);
                }
                }
            });
}


    // Replaces all stored publications with the given list.
    private class RealmListInsertTransaction implements Realm.Transaction {

        /**
         * Holds the list passed in by loadSettings, separate from the outer class's field of the
         * same name.
         */
        private RealmList<RLMPublication> mPublicationsList;

        private RealmListInsertTransaction(RealmList<RLMPublication> PublicationsList) {
            mPublicationsList = PublicationsList;
        }

        /**
         * Delete and insert run inside one transaction, so the commit switches from the old
         * publication set to the new one in a single step, and observers never see an empty table
         * in between.
         */
        @Override
        public void execute(Realm realm) {
            RealmResults<RLMPublication> listToRemove = realm.where(RLMPublication.class).findAll();
            listToRemove.deleteAllFromRealm();
            realm.insert(mPublicationsList);
        }
    }
}
