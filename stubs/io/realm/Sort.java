// Stand-in for Realm (the native database does not load on the JVM): sort order of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
