// Stand-in for Realm (in-memory): a list field of a model; managed once its owner is stored.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** The store of the object holding this list, or null while the list is unmanaged. */
    transient RealmStore store;

    public RealmList() {
    }

    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(store, null, this);
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }

    /** Deletes the listed objects from the store, which also empties this list. */
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkInTransaction();
        boolean deleted = !isEmpty();
        store.delete(new ArrayList<>(this));
        clear();
        return deleted;
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }
}
