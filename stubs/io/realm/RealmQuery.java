// Stand-in for Realm (in-memory): filters a table or a managed list by the models' field names.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions join with AND; or() starts another group of them, and an object matches when all
 * conditions of any one group hold.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    /** The queried class, or null when a list is queried. */
    private final Class<E> type;
    /** The queried list, or null when the whole table is queried. */
    private final List<E> list;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;

    RealmQuery(RealmStore store, Class<E> type, List<E> list) {
        this.store = store;
        this.type = type;
        this.list = list;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> accepted = Arrays.asList(values);
        return add(fieldName, accepted::contains);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    /** Null counts as not empty; only "" and empty lists are empty. */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, v -> !"".equals(v) && !(v instanceof List && ((List<?>) v).isEmpty()));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    /** Ascending, nulls first. */
    public RealmQuery<E> sort(String fieldName) {
        checkField(fieldName);
        sortField = fieldName;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> rows = list != null ? new ArrayList<>(list) : store.rows(type);
        RealmResults<E> results = new RealmResults<>(store);
        for (E row : rows) {
            if (matches(row)) {
                results.add(row);
            }
        }
        if (sortField != null) {
            results.sort(Comparator.comparing(row -> (Comparable<Object>) store.value(row, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return results;
    }

    /** Null when nothing matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> condition) {
        checkField(fieldName);
        groups.get(groups.size() - 1).add(row -> condition.test(store.value(row, fieldName)));
        return this;
    }

    /** A list's element class is known only from its elements, so its fields are checked then. */
    private void checkField(String fieldName) {
        if (type != null) {
            store.field(type, fieldName);
        }
    }

    private boolean matches(E row) {
        for (List<Predicate<Object>> group : groups) {
            if (group.stream().allMatch(condition -> condition.test(row))) {
                return true;
            }
        }
        return false;
    }
}
