/*
 * Runtime-retained annotation naming an injectable value by an id string with a three-state
 * useInput setting, plus InjectValue, an immutable serializable pair of id and useInput.
 * InjectValue.of normalises its input so that an empty-string id counts as absent and a fully
 * empty pair reuses EMPTY. equals and hashCode treat both fields as nullable.
 */
package app.annotation;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.fasterxml.jackson.annotation.OptBoolean;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

    public static class InjectValue implements Serializable {
        /**
         * Shared value for the no-id, no-useInput case; of returns it instead of building an equal
         * new instance.
         */
        public static final InjectValue EMPTY = new InjectValue(null, null);
        public final Object id;
        public final Boolean useInput;

        public InjectValue(Object obj, Boolean bool) {
            this.id = obj;
            this.useInput = bool;
        }

        // An empty id is treated as no id; with no settings at all the shared EMPTY is returned.
        public static InjectValue of(Object obj, Boolean bool) {
            if ("".equals(obj)) {
                obj = null;
            }
            if (obj == null && bool == null) {
                return EMPTY;
            }
            return new InjectValue(obj, bool);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            // Exact class check, so an instance of a subclass is never equal to an InjectValue.
            if (obj == null || obj.getClass() != InjectValue.class) {
                return false;
            }
            InjectValue injectValue = (InjectValue) obj;
            Boolean bool = this.useInput;
            if (bool == null) {
                if (injectValue.useInput != null) {
                    return false;
                }
            } else if (!bool.equals(injectValue.useInput)) {
                return false;
            }
            Object obj2 = this.id;
            Object obj3 = injectValue.id;
            if (obj2 == null) {
                return obj3 == null;
            }
            return obj2.equals(obj3);
        }

        @Override
        public int hashCode() {
            Object obj = this.id;
            // A null id hashes as 1 and a set id as its hash plus 1, and a null useInput adds
            // nothing, so EMPTY hashes to 1.
            int hashCode = obj == null ? 1 : obj.hashCode() + 1;
            Boolean bool = this.useInput;
            return bool != null ? hashCode + bool.hashCode() : hashCode;
        }

        @Override
        public String toString() {
            return String.format("JacksonInject.Value(id=%s,useInput=%s)", this.id, this.useInput);
        }
    }

    OptBoolean useInput() default OptBoolean.DEFAULT;

    String value() default "";
}
