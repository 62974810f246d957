/*
 * Five constants naming ways a null input may be handled.
 */
package app.annotation;

public enum NullHandling {
    SET,
    SKIP,
    FAIL,
    AS_EMPTY,
    DEFAULT
}
