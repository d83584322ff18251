// Stand-in for Realm (in-memory): a handle on the default configuration's object store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Each thread gets one Realm of the default configuration, counted open once per
 * getDefaultInstance() and closed when close() has been called as often. Stored objects are the
 * model objects themselves: insert and copy keep the given object unless its primary key is
 * already stored, in which case the stored object takes its values and is returned.
 */
public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Realm> threadRealm = new ThreadLocal<>();

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private int openCount;
    /** Asynchronous transactions asked for during a write transaction, run once it ends. */
    private final List<Runnable> afterTransaction = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = configuration.store;
    }

    /** Sets a default configuration with a new, empty store. */
    public static synchronized void init(Context context) {
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = threadRealm.get();
        if (realm == null || realm.openCount == 0 || realm.configuration != defaultConfiguration) {
            realm = new Realm(defaultConfiguration);
            threadRealm.set(realm);
        }
        realm.openCount++;
        return realm;
    }

    public void close() {
        if (openCount > 0) {
            openCount--;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        store.save();
    }

    public void commitTransaction() {
        store.checkInTransaction();
        store.commit();
        endTransaction();
    }

    private void cancelTransaction() {
        store.checkInTransaction();
        store.restore();
        endTransaction();
    }

    private void endTransaction() {
        store.writeLock.unlock();
        while (!afterTransaction.isEmpty()) {
            afterTransaction.remove(0).run();
        }
    }

    /** Runs the transaction and commits it; if it throws, its changes are undone. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (store.writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
        if (store.writeLock.isHeldByCurrentThread()) {
            commitTransaction();
        }
    }

    /**
     * Runs the transaction on this thread, then onSuccess; asked for inside a write transaction,
     * both run once that transaction has ended.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        Runnable run = () -> {
            executeTransaction(transaction);
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }
        };
        if (store.writeLock.isHeldByCurrentThread()) {
            afterTransaction.add(run);
        } else {
            run.run();
        }
    }

    /** Stores the object and the objects it links to; a primary key already stored throws. */
    public void insert(RealmObject object) {
        copy(object, false);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        copyAll(objects, false);
    }

    /** Stores the object, or updates the stored one with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        copy(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        copyAll(objects, true);
    }

    /** Like insertOrUpdate, and returns the stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return (E) copy(object, true);
    }

    /** A null list stores nothing. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copyAll(objects, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> copyAll(Iterable<E> objects, boolean update) {
        List<E> stored = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                stored.add((E) copy(object, update));
            }
        }
        return stored;
    }

    private RealmObject copy(RealmObject object, boolean update) {
        checkOpen();
        store.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.store(object, update, new IdentityHashMap<>());
    }

    private void checkOpen() {
        if (openCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
