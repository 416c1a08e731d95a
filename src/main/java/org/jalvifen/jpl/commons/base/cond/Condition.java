package org.jalvifen.jpl.commons.base.cond;

/**
 * A test on an object.
 */
public interface Condition<T> {

	boolean evaluate(T object);
}
