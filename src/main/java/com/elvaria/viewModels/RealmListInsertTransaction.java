package com.elvaria.viewModels;

import io.realm.Realm;
import io.realm.RealmList;

// Inserts or updates every item of the given list in one transaction
public final class RealmListInsertTransaction implements Realm.Transaction {
    public final RealmList items;
    @Override
    public final void execute(Realm realm) {
        // Items whose primary key already exists overwrite the stored object; the rest are
        // inserted.
        realm.insertOrUpdate(this.items);
    }

    public RealmListInsertTransaction(RealmList items) {
        this.items = items;
    }
}
