package org.jalvifen.jpl.io.hadoop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes Serializable entries to a binary map file (.hms for spectra, .hser for search results)
 * that {@link HMapDeserializer} reads back in the same order.
 * <p>
 * The file is a single java.io object stream holding the entries one after the other; an entry's
 * key is its position in the file.
 *
 * @param <T> the type of the entries
 */
public class HMapSerializer<T> {

	/**
	 * How the entries are keyed in the map file.
	 */
	public enum KeyingMode {
		/** entries are keyed by their position, from 0 */
		LIST
	}

	private final KeyingMode keyingMode;
	private ObjectOutputStream out;

	private HMapSerializer(KeyingMode keyingMode) {
		this.keyingMode = keyingMode;
	}

	public static <T> HMapSerializer<T> newInstance(KeyingMode keyingMode) {
		return new HMapSerializer<T>(keyingMode);
	}

	/**
	 * Opens (and truncates) the file to write, closing any file still open.
	 */
	public void open(File file) throws IOException {
		close();
		out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
	}

	/**
	 * Writes the entry after the ones already added.
	 */
	public void add(T entry) throws IOException {
		out.writeObject(entry);
		// Each entry is written whole: the stream forgets the objects already written, so no
		// entry refers back to an earlier one and memory does not grow with the file.
		out.reset();
	}

	public void close() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}
}
