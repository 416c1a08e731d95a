package org.jalvifen.jpl.commons.base.io;

import java.text.ParseException;

/**
 * Parses a source of type T.
 */
public interface Parser<T> {

	void parse(T source) throws ParseException;
}
