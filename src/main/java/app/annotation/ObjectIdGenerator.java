/*
 * Serializable base for generators of object ids of type T, together with IdKey, the value used to
 * look an id up. A generator can be matched against another, narrowed to a scope class, copied
 * through newInstance, asked for a new id for an object and asked for the key of an id, all left
 * abstract here. IdKey fixes its hash at construction, so its key must not change while it sits in
 * a hash-based collection.
 */
package app.annotation;

import java.io.Serializable;

public abstract class ObjectIdGenerator<T> implements Serializable {

    public static final class IdKey implements Serializable {
        public final Class<?> type;
        public final Class<?> scope;
        public final Object key;
        public final int hash;

        /**
         * key and type must be non-null because their hashes are taken here; scope may be null.
         */
        public IdKey(Class<?> type, Class<?> scope, Object key) {
            this.type = type;
            this.scope = scope;
            this.key = key;
            // Hash is computed once: key and type name, mixed with the scope name when present.
            int keyHash = key.hashCode();
            int combined = type.getName().hashCode() + keyHash;
            this.hash = scope != null ? combined ^ scope.getName().hashCode() : combined;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null || obj.getClass() != IdKey.class) {
                return false;
            }
            IdKey idKey = (IdKey) obj;
            // type and scope are compared by identity, which for Class objects matches equality,
            // while key uses equals.
            if (!idKey.key.equals(this.key) || idKey.type != this.type || idKey.scope != this.scope) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        public String toString() {
            Object[] args = new Object[3];
            args[0] = this.key;
            Class<?> cls = this.type;
            args[1] = cls == null ? "NONE" : cls.getName();
            Class<?> cls2 = this.scope;
            args[2] = cls2 != null ? cls2.getName() : "NONE";
            return String.format("[ObjectId: key=%s, type=%s, scope=%s]", args);
        }
    }

    public abstract boolean canUseFor(ObjectIdGenerator<?> objectIdGenerator);

    public abstract ObjectIdGenerator<T> forScope(Class<?> cls);

    public abstract T generateId(Object obj);

    public abstract IdKey key(Object obj);

    public abstract ObjectIdGenerator<T> newInstance(Object obj);
}
