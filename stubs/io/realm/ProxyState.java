// Stand-in for Realm (in-memory): the row a proxied object stands for.
package io.realm;

import io.realm.internal.Row;

public final class ProxyState<E> {
    private final Row row;

    public ProxyState(Row row) {
        this.row = row;
    }

    public Row getRow$realm() {
        return row;
    }
}
