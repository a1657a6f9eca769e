// Stand-in for Realm (the native database does not load on the JVM): a to-many link field. Stored
// objects keep their list, so changes made to it in a transaction persist.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }
}
