/*
 * Fetches the link and video lists for each page of a document, one page at a time, and stores
 * them on that page's Realm record. The constructor copies the document ID, catalog name, page
 * count and each page's version and ID into fields and arrays, and later steps read those copies
 * rather than the document. Each step runs on a background task. The repository callback advances
 * mIndex, writes the result, reports progress and starts the next step. This repeats until mIndex
 * reaches the page count and onComplete fires.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMLink;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.repositories.PageDetailsRepository;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Map;

public class LinkDownloader {
    private LinkDownloaderListener mListener;
    private int mIndex = 0;
    private boolean mShouldStop;
    private RealmList<RLMPage> mPages;
    private RLMDocument mDocument;
    private String documentID;
    private String catalogName;
    private Integer pagesCount;
    String[] versions;
    private String version;
    String[] pageIDs;

    public LinkDownloader() {

    }

    /**
     * The versions and pageIDs arrays follow page-list order, so entry i belongs to page number i
     * + 1 in the request.
     */
    public LinkDownloader(RLMDocument document) {
        this.mDocument = document;
        this.mPages = document.realmGet$details().getPages();
        this.documentID = mDocument.getDocID();
        this.pagesCount = document.realmGet$details().getPages().size();
        this.catalogName = document.getCatalogName();
        RealmList<RLMPage> pageList =
                document.realmGet$details().getPages();
        this.versions = new String[pageList.size()];
        this.pageIDs = new String[pageList.size()];
        for (int i = 0; i < pageList.size(); i++) {
            versions[i] = pageList.get(i).getVersion();
            pageIDs[i] = pageList.get(i).getPageID();
        }
    }


    public void setListener(LinkDownloaderListener listener) {
        this.mListener = listener;
    }

    public void startRollingDownload() {
        if (!this.mShouldStop)
            new LinkDownloaderTask().execute();
    }

    /**
     * Only blocks the next step from starting; a request already sent still completes and updates
     * its page.
     */
    public void stop() {
        this.mShouldStop = true;
    }

    private class LinkDownloaderTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return runRollingDownload();
        }

        protected Void runRollingDownload() {
            rollingDownload();
            return null;
        }
    }

    public abstract class LinkDownloaderListener {
        protected abstract void onProgress(short index);

        protected abstract void onComplete();
    }


    /**
     * mIndex is 0-based and the page number sent is mIndex + 1. For three pages, the steps request
     * pages 1, 2 and 3, and the fourth call sees mIndex 3 and completes.
     */
    private void rollingDownload() {
        // All pages processed
        if (mIndex >= pagesCount) {
            mListener.onComplete();
            return;
        }
        String pageVersion = versions[mIndex];
        String pageID = pageIDs[mIndex];
        PageDetailsRepository pageDetailsRepository = new PageDetailsRepository();
        pageDetailsRepository.executePageLinks(catalogName, documentID, mIndex + 1, pageVersion,
                new PageDetailsRepository.PageDetailsRepositoryCallback<DataWrapper<Map<String, RealmList>>>() {
                    @Override
                    public void onResponse(DataWrapper<Map<String, RealmList>> data) {
                        // The index advances even when data is null, so a failed page is skipped
                        // rather than retried.
                        mIndex++;
                        if (data != null) {
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            Map<String, RealmList> pageLinks = data.getData();
                            if (pageLinks != null) {
                                RealmList<RLMLink> realmLinks = pageLinks.get("links");
                                RealmList realmVideos = pageLinks.get("videos");
                                // The page is looked up again by the ID captured in the
                                // constructor. Its old link and video objects are deleted before
                                // the new lists are stored and attached, so the page keeps only
                                // the latest lists.
                                RLMPage rlmPage = realm.where(RLMPage.class).equalTo("mPageID", pageID).findAll().first();
                                if (rlmPage != null) {
                                    rlmPage.realmGet$mLinks().deleteAllFromRealm();
                                    realm.copyToRealmOrUpdate(realmLinks);
                                    rlmPage.setLinks(new RealmList<>());
                                    if (realmLinks != null)
                                        rlmPage.realmGet$mLinks().addAll(realmLinks);
                                    rlmPage.realmGet$mVideos().deleteAllFromRealm();
                                    realm.copyToRealmOrUpdate(realmVideos);
                                    rlmPage.setVideos(new RealmList<>());
                                    if (realmVideos != null)
                                        rlmPage.realmGet$mVideos().addAll(realmVideos);
                                }
                            }
                            realm.commitTransaction();
                            realm.close();
                        }
                        // Reports the number of pages handled so far, for example 1 after the
                        // first page.
                        mListener.onProgress((short) (mIndex));
                        startRollingDownload();
                    }
                });
    }
}
