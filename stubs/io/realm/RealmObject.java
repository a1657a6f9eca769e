// Stand-in for Realm (the native database does not load on the JVM): base class of the models. A
// stored object is the one a query hands back, so its setters write straight into the store.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // Set when the object is stored; these fields are not part of the model.
    transient Realm realm;
    transient Realm.Store store;
    transient boolean removed;

    /** The Realm this thread has open on the object's store, or the one that stored it; null if unmanaged. */
    public Realm getRealm() {
        return realm == null ? null : realm.current();
    }

    public boolean isManaged() {
        return store != null;
    }

    /** An unmanaged object is valid; a stored one until it is deleted. */
    public boolean isValid() {
        return store == null || !removed;
    }

    public static boolean isValid(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).isValid();
    }

    public void deleteFromRealm() {
        if (store == null || removed) {
            throw new IllegalStateException("Object is not stored in a Realm");
        }
        getRealm().remove(this);
    }
}
