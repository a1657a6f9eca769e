// Stand-in for Realm (the native database does not load on the JVM): an in-memory store per
// configuration name, kept for the life of the process. Queries hand back the stored objects
// themselves, so edits made to them in a transaction persist; copyToRealm copies an unmanaged
// object graph in, upserting by the @PrimaryKey field. One write transaction at a time per store;
// a cancelled one is rolled back. Instances are cached per thread and name, like Realm's.
// writeCopyTo writes the stored objects to a file (Java serialization of their field values);
// restoreFrom, a hook of the stand-in, puts such a copy back in place of what is stored.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The data of one configuration name. */
    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        long schemaVersion;
        // Taken when a write transaction begins, put back when it is cancelled.
        Map<RealmObject, Object[]> savedFields;
        Map<Class<?>, List<RealmObject>> savedTables;
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final RealmConfiguration configuration;
    final Store store;
    private int references = 1;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        String name = configuration.getRealmFileName();
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(name);
        if (realm != null) {
            realm.references++;
            return realm;
        }
        boolean created;
        Store store;
        synchronized (STORES) {
            store = STORES.get(name);
            created = store == null;
            if (created) {
                store = new Store();
                store.schemaVersion = configuration.getSchemaVersion();
                STORES.put(name, store);
            }
        }
        realm = new Realm(configuration, store);
        open.put(name, realm);
        long oldVersion = store.schemaVersion;
        if (!created && oldVersion < configuration.getSchemaVersion() && configuration.getMigration() != null) {
            realm.beginTransaction();
            configuration.getMigration().migrate(realm, oldVersion, configuration.getSchemaVersion());
            store.schemaVersion = configuration.getSchemaVersion();
            realm.commitTransaction();
        }
        return realm;
    }

    /** The instance this thread has open on the same store, else this one. */
    Realm current() {
        Realm open = OPEN.get().get(configuration.getRealmFileName());
        return open != null ? open : this;
    }

    public boolean isClosed() {
        return references <= 0;
    }

    /**
     * Any thread may close an instance here and its count still drops, whereas Realm throws
     * IllegalStateException when an instance is closed or used off the thread that opened it.
     */
    @Override
    public void close() {
        if (isClosed()) {
            return;
        }
        if (--references == 0) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            OPEN.get().remove(configuration.getRealmFileName(), this);
        }
    }

    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    private void checkSchema(Class<?> clazz) {
        if (!configuration.hasClass(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema of "
                    + configuration.getRealmFileName());
        }
    }

    /** A copy of the stored objects of a class, in insertion order. */
    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            List<RealmObject> table = store.tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
        }
    }

    // ---- transactions ----

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        synchronized (store) {
            store.savedFields = new IdentityHashMap<>();
            store.savedTables = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : store.tables.entrySet()) {
                store.savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject object : table.getValue()) {
                    List<Field> fields = fields(object.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        Object value = get(fields.get(i), object);
                        values[i] = value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value;
                    }
                    store.savedFields.put(object, values);
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        store.savedFields = null;
        store.savedTables = null;
        store.writeLock.unlock();
    }

    /** Puts back every stored object and field as they were when the transaction began. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject object : table) {
                    if (!store.savedFields.containsKey(object)) {
                        object.store = null;
                        object.realm = null;
                    }
                }
            }
            for (Map.Entry<RealmObject, Object[]> saved : store.savedFields.entrySet()) {
                RealmObject object = saved.getKey();
                List<Field> fields = fields(object.getClass());
                for (int i = 0; i < fields.size(); i++) {
                    Object value = saved.getValue()[i];
                    Object current = get(fields.get(i), object);
                    if (value instanceof ArrayList && current instanceof RealmList) {
                        ((RealmList) current).clear();
                        ((RealmList) current).addAll((List) value);
                    } else if (value instanceof ArrayList) {
                        RealmList list = new RealmList();
                        list.addAll((List) value);
                        set(fields.get(i), object, list);
                    } else {
                        set(fields.get(i), object, value);
                    }
                }
                object.removed = false;
            }
            store.tables.clear();
            store.tables.putAll(store.savedTables);
        }
        store.savedFields = null;
        store.savedTables = null;
        store.writeLock.unlock();
    }

    /** Runs the transaction and commits it; if it throws, the changes are rolled back. */
    public void executeTransaction(Transaction transaction) {
        // A null transaction gets past beginTransaction and fails with NullPointerException in
        // execute, which is then rolled back, where Realm throws IllegalArgumentException before
        // any transaction begins.
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on another thread with that thread's own instance. */
    public void executeTransactionAsync(final Transaction transaction) {
        // Nothing is returned and each call starts its own thread, where Realm returns a
        // RealmAsyncTask that can cancel the write; here a RuntimeException from the transaction
        // is rolled back and only printed.
        new Thread(() -> {
            Realm realm = Realm.getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        }).start();
    }

    // ---- writing ----

    /** Stores a copy of the object graph; a primary key already stored is an error. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** Stores a copy of the object graph; objects whose primary key is stored update that object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public void insertOrUpdate(RealmModel object) {
        copy(object, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        checkOpen();
        checkInTransaction();
        synchronized (store) {
            return (E) copyObject((RealmObject) object, update, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private RealmObject copyObject(RealmObject source, boolean update, Map<RealmObject, RealmObject> copied) {
        // A null object fails here with NullPointerException, where Realm's copy methods throw
        // IllegalArgumentException.
        if (source.store == store && !source.removed) {
            return source;
        }
        RealmObject target = copied.get(source);
        if (target != null) {
            return target;
        }
        Class<?> clazz = source.getClass();
        checkSchema(clazz);
        List<RealmObject> table = store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        Field key = primaryKey(clazz);
        if (key != null) {
            Object value = get(key, source);
            for (RealmObject stored : table) {
                if (Objects.equals(get(key, stored), value)) {
                    if (!update) {
                        // A key that is already stored gives IllegalArgumentException here, where
                        // Realm throws its RealmPrimaryKeyConstraintException.
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                    target = stored;
                    break;
                }
            }
        }
        boolean created = target == null;
        if (created) {
            target = newInstance(clazz);
        }
        copied.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = copyObject((RealmObject) value, update, copied);
            } else if (value instanceof RealmList) {
                RealmList list = new RealmList();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? copyObject((RealmObject) item, update, copied) : item);
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(field, target, value);
        }
        if (created) {
            target.realm = this;
            target.store = store;
            table.add(target);
        }
        return target;
    }

    // ---- copies on file ----

    /** Writes the stored objects to the file: their class names, then their field values. */
    @SuppressWarnings("unchecked")
    public void writeCopyTo(File destination) throws IOException {
        checkOpen();
        ArrayList<String> classes = new ArrayList<>();
        ArrayList<Object[]> values = new ArrayList<>();
        synchronized (store) {
            Map<Object, Integer> ids = new IdentityHashMap<>();
            List<RealmObject> all = new ArrayList<>();
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject object : table) {
                    ids.put(object, all.size());
                    all.add(object);
                    classes.add(object.getClass().getName());
                }
            }
            for (RealmObject object : all) {
                List<Field> fields = fields(object.getClass());
                Object[] row = new Object[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    Object value = get(fields.get(i), object);
                    if (value instanceof RealmList) {
                        ArrayList<Object> items = new ArrayList<>();
                        for (Object item : (RealmList<Object>) value) {
                            items.add(ids.containsKey(item) ? new int[]{ids.get(item)} : item);
                        }
                        value = items;
                    } else if (ids.containsKey(value)) {
                        value = new int[]{ids.get(value)};
                    }
                    row[i] = value;
                }
                values.add(row);
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(destination))) {
            out.writeObject(classes);
            out.writeObject(values);
        }
    }

    /** Replaces every stored object with those of a copy writeCopyTo wrote; call it in a transaction. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void restoreFrom(File source) throws IOException {
        checkOpen();
        checkInTransaction();
        List<String> classes;
        List<Object[]> values;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(source))) {
            classes = (List<String>) in.readObject();
            values = (List<Object[]>) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Not a copy of a Realm: " + source, e);
        }
        List<RealmObject> objects = new ArrayList<>();
        for (String name : classes) {
            try {
                Class<?> clazz = Class.forName(name);
                checkSchema(clazz);
                objects.add(newInstance(clazz));
            } catch (ClassNotFoundException e) {
                throw new IOException("Not a copy of a Realm: " + source, e);
            }
        }
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject object : table) {
                    object.removed = true;
                }
            }
            store.tables.clear();
            for (int n = 0; n < objects.size(); n++) {
                RealmObject object = objects.get(n);
                List<Field> fields = fields(object.getClass());
                for (int i = 0; i < fields.size(); i++) {
                    Object value = values.get(n)[i];
                    if (value instanceof ArrayList) {
                        RealmList list = new RealmList();
                        for (Object item : (ArrayList<?>) value) {
                            list.add(item instanceof int[] ? objects.get(((int[]) item)[0]) : item);
                        }
                        value = list;
                    } else if (value instanceof int[]) {
                        value = objects.get(((int[]) value)[0]);
                    }
                    set(fields.get(i), object, value);
                }
                object.realm = this;
                object.store = store;
                store.tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
            }
        }
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            List<RealmObject> table = store.tables.get(object.getClass());
            if (table != null) {
                table.removeIf(stored -> stored == object);
            }
            object.removed = true;
        }
    }

    // ---- reflection over the model fields (static and transient fields are not stored) ----

    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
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

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
