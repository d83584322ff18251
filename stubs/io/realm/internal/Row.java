// Stand-in for Realm (in-memory): the position of an object in its table.
package io.realm.internal;

public final class Row {
    private final Table table;
    private final long objectKey;

    public Row(Table table, long objectKey) {
        this.table = table;
        this.objectKey = objectKey;
    }

    public Table getTable() {
        return table;
    }

    public long getObjectKey() {
        return objectKey;
    }
}
