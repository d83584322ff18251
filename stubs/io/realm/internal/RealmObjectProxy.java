// Stand-in for Realm (in-memory): no proxy subclasses are made, so the plain model objects are stored.
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();
}
