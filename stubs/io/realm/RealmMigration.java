// Stand-in for Realm (in-memory): a schema upgrade step.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
