// Stand-in for Realm (the native database does not load on the JVM): the marker type of stored
// model classes.
package io.realm;

public interface RealmModel {
}
