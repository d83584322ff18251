// Stand-in for Realm (in-memory): base class of the stored model classes.
package io.realm;

public abstract class RealmObject {
    /**
     * The store holding this object, or null while it is unmanaged (never stored, or deleted).
     * Transient, so Gson and the store's own field copies leave it alone.
     */
    transient RealmStore store;
}
