package org.jalvifen.jpl.io;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Entries are only buffered by add and addAll. Nothing reaches the file until flush or close.
 */
public interface Writer<T> {

	/**
	 * Open the specified file.
	 * 
	 * @param file the file to write
	 * @throws IOException
	 */
	public void open(final File file) throws IOException;

	/**
	 * Adds store the entry.
	 * 
	 * @param entry the entry
	 */
	public void add(final T entry);

	/**
	 * Adds all the entries store.
	 * 
	 * @param entries the entry collection
	 */
	public void addAll(final Collection<? extends T> entries);

	/**
	 * Write in file iteratively all entries store.
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException;

	/**
	 * Unactivate the closing the file between each flush.
	 * 
	 * @param active true to active appending mode
	 */
	public void enableAppendingMode(boolean active);

	/**
	 * Converts a defined entry into a string corresponding to a file line
	 * 
	 * @param entry the entry
	 * @return the line String
	 */
	public String toString(final T entry);

	/**
	 * Close and dispose of the file stream.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException;
}
