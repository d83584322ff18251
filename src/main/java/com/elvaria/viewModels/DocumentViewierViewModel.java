/*
 * View model for the document viewer that keeps one Realm instance open from construction until
 * onCleared. It reads documents and their details by ID, fetches page links through
 * PageDetailsRepository, and replaces the link or video lists of a stored page. Realm instances
 * and the objects they return are confined to the thread that opened them, so these queries must
 * run on the thread that created the view model.
 */
package com.elvaria.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMLink;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.ds.realm.RLMVideoLink;
import com.elvaria.web.repositories.PageDetailsRepository;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Map;

public class DocumentViewierViewModel extends AndroidViewModel {
    private Realm mDb;
    private MutableLiveData<DataWrapper<RealmList<RLMLink>>> linksObserver;

    public DocumentViewierViewModel(@NonNull Application application){
        super(application);
        mDb = Realm.getDefaultInstance();
    }

    @Override
    protected void onCleared() {
        mDb.close();
    }

    // Entities
    public RLMDocument getDocumentByID(String docID){
        // Returns a live managed object, or null when no document has that mDocID; the object
        // becomes invalid once onCleared closes the Realm.
        return mDb.where(RLMDocument.class).equalTo("mDocID",docID).findFirst();
    }

    public RLMDocumentDetails getDocumentDetailsByID(String docID){
        return mDb.where(RLMDocumentDetails.class).equalTo("mDocID",docID).findFirst();
    }

    //API
    public LiveData<DataWrapper<RealmList<RLMLink>>> linksObservable(){
        if(linksObserver == null){
            linksObserver =  new MutableLiveData<>();
        }
        return linksObserver;
    }

    public  LiveData<DataWrapper<Map<String,RealmList>>> loadLinks(String catalogName, String documentID, Integer pageNumber, String version){
        PageDetailsRepository pageDetailsRepository = new PageDetailsRepository();
        // Each call builds a new repository and hands back its LiveData directly, so these results
        // go to the caller and not to linksObserver.
        return pageDetailsRepository.executePageLinks(catalogName,documentID,pageNumber,version,null);
    }

    public void saveLinksToPage(RealmList<RLMLink> links,String pageID){
        mDb.executeTransaction(realm -> {
            RLMPage page = realm.where(RLMPage.class).equalTo("mPageID",pageID).findFirst();
            if(page!=null){
                // deleteAllFromRealm removes the old link objects from the database, not just from
                // the list, before the new ones are added; if no page has that mPageID, nothing
                // changes.
                page.realmGet$mLinks().deleteAllFromRealm();
                page.realmGet$mLinks().addAll(links);
            }
        });
    }

    public void saveVideosToPage(RealmList<RLMVideoLink> videos,String pageID){
        mDb.executeTransaction(realm -> {
            RLMPage page = realm.where(RLMPage.class).equalTo("mPageID",pageID).findFirst();
            if(page!=null){
                // Same replace-all step as saveLinksToPage, applied to the page's video links.
                page.realmGet$mVideos().deleteAllFromRealm();
                page.realmGet$mVideos().addAll(videos);
            }
        });
    }
}
