/*
 * Runtime-retained annotation for methods, constructors and other annotations that picks one of
 * four creator modes, DEFAULT when none is given.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Creator {

    public enum CreatorMode {
        DEFAULT,
        DELEGATING,
        PROPERTIES,
        DISABLED
    }

    CreatorMode mode() default CreatorMode.DEFAULT;
}
