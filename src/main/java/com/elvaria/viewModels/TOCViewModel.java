/*
 * Keeps a Realm instance open for the view model's lifetime and publishes documents looked up by
 * mDocID through a LiveData. setSampleTOCItems builds a fixed two-level table of contents in
 * memory. It writes that table into a stored document's details in one transaction and returns the
 * document.
 */
package com.elvaria.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMTOCItem;

import io.realm.Realm;
import io.realm.RealmList;

public class TOCViewModel extends AndroidViewModel {
    private Realm mDb;

    private MutableLiveData<RLMDocument> document = new MutableLiveData<>();

    public TOCViewModel(@NonNull Application application) {
        super(application);
        mDb = Realm.getDefaultInstance();
    }

    @Override
    protected void onCleared() {
        mDb.close();
    }

    public LiveData<RLMDocument> document() {
        return document;
    }

    public void loadDocumentWithID(String documentID) {
        RLMDocument document = mDb.where(RLMDocument.class).equalTo("mDocID", documentID).findFirst();
        // Publishes null when no document matches; setValue must be called on the main thread.
        this.document.setValue(document);
    }

    public RLMDocument setSampleTOCItems(String id) {
        RLMDocument document = mDb.where(RLMDocument.class).equalTo("mDocID", id).findFirst();

        // Builds two top-level items: the first points to page 4 with an empty child list, and the
        // second points to page 2 with two children, both also on page 2.
        RealmList<RLMTOCItem> TOCList = new RealmList<>();

        RLMTOCItem tocItem1 = new RLMTOCItem();
        tocItem1.setLabel("Header1");
        tocItem1.setPageNumber(4);
        tocItem1.setChildren(new RealmList<>());
        TOCList.add(tocItem1);

        RLMTOCItem tocItem2 = new RLMTOCItem();
        tocItem2.setLabel("Header2");
        tocItem2.setPageNumber(2);

        RLMTOCItem tocItem21 = new RLMTOCItem();
        tocItem21.setLabel("Chield1");
        tocItem21.setPageNumber(2);

        RLMTOCItem tocItem22 = new RLMTOCItem();
        tocItem22.setLabel("chield2");
        tocItem22.setPageNumber(2);

        RealmList<RLMTOCItem> children = new RealmList<RLMTOCItem>();
        children.add(tocItem21);
        children.add(tocItem22);

        tocItem2.setChildren(children);

        TOCList.add(tocItem2);
        // Writes through the managed document from mDb, the same Realm that runs the transaction.
        // It needs a matching document that has details; otherwise the lambda throws and Realm
        // rolls the transaction back.
        mDb.executeTransaction(realm -> document.realmGet$details().setTOCItems(TOCList));

        return document;
    }
}
