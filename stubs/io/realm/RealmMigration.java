// Stand-in for Realm (the native database does not load on the JVM): run when a configuration
// with a higher schemaVersion opens a store kept at a lower one.
package io.realm;

public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
