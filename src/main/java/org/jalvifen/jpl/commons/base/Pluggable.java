package org.jalvifen.jpl.commons.base;

/**
 * An object into which a helper of type T can be plugged, and whose use can be switched on and off.
 */
public interface Pluggable<T> {

	void plug(T plugin);

	void enablePlug(boolean enable);

	boolean isPlugEnabled();
}
