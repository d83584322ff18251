// Stand-in for Realm (in-memory): the tables of stored objects shared by one configuration's Realms.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One table per model class holds the stored objects. Objects linked from a stored object, alone
 * or in a RealmList, are stored in their own tables too, as each write and each commit walks the
 * links; a primary key keeps one object per key.
 */
final class RealmStore {
    /** Held by the thread inside a write transaction. */
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, ObjectTable> tables = new LinkedHashMap<>();
    /** Table rows and field values when the write transaction began, for undoing it. */
    private Map<Class<?>, List<RealmObject>> savedRows;
    private Map<RealmObject, Object[]> savedValues;

    private static final class ObjectTable {
        /** Stored fields: not static, transient or @Ignore. */
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;
        List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();

        ObjectTable(Class<?> type) {
            for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int modifiers = f.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = f;
                    }
                }
            }
        }

        void reindex() {
            byKey.clear();
            if (primaryKey != null) {
                for (RealmObject row : rows) {
                    byKey.put(get(primaryKey, row), row);
                }
            }
        }
    }

    private ObjectTable table(Class<?> type) {
        return tables.computeIfAbsent(type, ObjectTable::new);
    }

    synchronized Field field(Class<?> type, String name) {
        Field field = table(type).byName.get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + type.getSimpleName());
        }
        return field;
    }

    Object value(Object row, String fieldName) {
        return get(field(row.getClass(), fieldName), row);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> type) {
        return new ArrayList<>((List<E>) (List<?>) table(type).rows);
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Stores the object and what it links to, and returns the stored object: the object itself,
     * or (update true) the one already stored under its primary key, which takes its values.
     * Links are pointed at the stored objects, and a missing list becomes an empty one.
     */
    @SuppressWarnings("unchecked")
    synchronized RealmObject store(RealmObject object, boolean update, Map<Object, RealmObject> done) {
        if (done.containsKey(object)) {
            return done.get(object);
        }
        ObjectTable table = table(object.getClass());
        RealmObject target = object;
        if (object.store != this) {
            Object key = table.primaryKey == null ? null : get(table.primaryKey, object);
            RealmObject existing = table.primaryKey == null ? null : table.byKey.get(key);
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            if (existing != null) {
                target = existing;
            } else {
                table.rows.add(object);
                if (table.primaryKey != null) {
                    table.byKey.put(key, object);
                }
                object.store = this;
            }
        }
        done.put(object, target);
        for (Field f : table.fields) {
            Object value = get(f, object);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value, update, done);
            } else if (f.getType() == RealmList.class) {
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<Object>) value) {
                        items.add(item instanceof RealmObject ? store((RealmObject) item, update, done) : item);
                    }
                }
                RealmList<Object> list = (RealmList<Object>) get(f, target);
                if (list == null) {
                    list = new RealmList<>();
                }
                // Rewritten only when changed, so a loop over the list is not upset by a commit.
                if (!list.equals(items)) {
                    list.clear();
                    list.addAll(items);
                }
                list.store = this;
                value = list;
            }
            if (target != object || value != get(f, object)) {
                set(f, target, value);
            }
        }
        return target;
    }

    /** Removes the objects from their tables, from every stored list, and from every stored link. */
    synchronized void delete(Collection<?> objects) {
        Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object item : objects) {
            RealmObject object = (RealmObject) item;
            if (object.store != this) {
                continue;
            }
            ObjectTable table = table(object.getClass());
            table.rows.removeIf(row -> row == object);
            if (table.primaryKey != null) {
                table.byKey.remove(get(table.primaryKey, object), object);
            }
            object.store = null;
            deleted.add(object);
        }
        if (deleted.isEmpty()) {
            return;
        }
        for (ObjectTable table : tables.values()) {
            for (RealmObject row : table.rows) {
                for (Field f : table.fields) {
                    Object value = get(f, row);
                    if (deleted.contains(value)) {
                        set(f, row, null);
                    } else if (value instanceof RealmList && ((RealmList<?>) value).stream().anyMatch(deleted::contains)) {
                        ((RealmList<?>) value).removeIf(deleted::contains);
                    }
                }
            }
        }
    }

    /** Called as a write transaction begins. */
    synchronized void save() {
        savedRows = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, ObjectTable> entry : tables.entrySet()) {
            ObjectTable table = entry.getValue();
            savedRows.put(entry.getKey(), new ArrayList<>(table.rows));
            for (RealmObject row : table.rows) {
                Object[] values = new Object[table.fields.size() * 2];
                for (int i = 0; i < table.fields.size(); i++) {
                    Object value = get(table.fields.get(i), row);
                    values[2 * i] = value;
                    if (value instanceof RealmList) {
                        values[2 * i + 1] = new ArrayList<>((RealmList<?>) value);
                    }
                }
                savedValues.put(row, values);
            }
        }
    }

    /** Stores what the transaction linked to stored objects, then keeps its changes. */
    synchronized void commit() {
        Map<Object, RealmObject> done = new IdentityHashMap<>();
        for (ObjectTable table : new ArrayList<>(tables.values())) {
            for (RealmObject row : new ArrayList<>(table.rows)) {
                store(row, true, done);
            }
        }
        for (ObjectTable table : tables.values()) {
            table.reindex();
        }
        savedRows = null;
        savedValues = null;
    }

    /** Undoes the transaction: the rows and stored field values go back to what save() kept. */
    @SuppressWarnings("unchecked")
    synchronized void restore() {
        for (Map.Entry<Class<?>, ObjectTable> entry : tables.entrySet()) {
            ObjectTable table = entry.getValue();
            for (RealmObject row : table.rows) {
                row.store = null;
            }
            table.rows = savedRows.getOrDefault(entry.getKey(), new ArrayList<>());
            for (RealmObject row : table.rows) {
                row.store = this;
                Object[] values = savedValues.get(row);
                for (int i = 0; i < table.fields.size(); i++) {
                    set(table.fields.get(i), row, values[2 * i]);
                    List<Object> items = (List<Object>) values[2 * i + 1];
                    if (items != null && !items.equals(values[2 * i])) {
                        ((RealmList<Object>) values[2 * i]).clear();
                        ((RealmList<Object>) values[2 * i]).addAll(items);
                    }
                }
            }
            table.reindex();
        }
        savedRows = null;
        savedValues = null;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
