package app.annotation;

/**
 * Fixes the id type to Object and adds no members.
 */
public abstract class ObjectIdGeneratorBase extends ObjectIdGenerator<Object> {
}
