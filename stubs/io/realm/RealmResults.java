// Stand-in for Realm (in-memory): the objects a query found, in order.
package io.realm;

import java.util.ArrayList;

/**
 * The stored objects themselves, so later changes to their fields show here; objects stored or
 * deleted afterwards need a new query.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final transient RealmStore store;

    RealmResults(RealmStore store) {
        this.store = store;
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /** Deletes the found objects from the store and empties these results. */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        boolean deleted = !isEmpty();
        store.delete(new ArrayList<>(this));
        clear();
        return deleted;
    }
}
