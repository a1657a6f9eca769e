// Stand-in for Realm's @PrimaryKey (the in-memory Realm in stubs/io/realm): marks the field that
// copyToRealmOrUpdate/insertOrUpdate match stored objects on.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
