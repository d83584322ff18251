// Stand-in for Realm (in-memory): one configuration owns one object store.
package io.realm;

public class RealmConfiguration {
    /** Every Realm opened with this configuration reads and writes this store. */
    final RealmStore store = new RealmStore();

    private RealmConfiguration() {
    }

    public static class Builder {
        public Builder() {
        }

        /**
         * A store starts empty with the current model classes, so there is never an older schema
         * on hand: the version and the migration are checked but never needed.
         */
        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
