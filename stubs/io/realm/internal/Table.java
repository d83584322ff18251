// Stand-in for Realm (in-memory): names the table a row belongs to.
package io.realm.internal;

public final class Table {
    private final String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
