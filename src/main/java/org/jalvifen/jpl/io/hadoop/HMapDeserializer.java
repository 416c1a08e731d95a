package org.jalvifen.jpl.io.hadoop;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;

import org.jalvifen.jpl.io.AbstractExtraIterableReader;

/**
 * Reads back, in order, the entries written by {@link HMapSerializer}. The iterator goes through
 * the entries after parse(file); {@link #seekAtIndex(int)} gives one entry by its position.
 *
 * @param <T> the type of the entries
 */
public class HMapDeserializer<T> extends AbstractExtraIterableReader<T> {

	/** stream read by the iterator */
	private ObjectInputStream in;
	/** stream read by seekAtIndex, positioned before entry seekIndex */
	private ObjectInputStream seekIn;
	private int seekIndex;

	private HMapDeserializer() {
	}

	/**
	 * Returns a deserializer that reaches an entry by reading the file from its start (or from the
	 * last entry sought, if before it).
	 */
	public static <T> HMapDeserializer<T> newSequentialAccessInstance() {
		return new HMapDeserializer<T>();
	}

	@Override
	protected void initParser() throws IOException {
		close();
		in = open();
	}

	private ObjectInputStream open() throws IOException {
		return new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
	}

	@Override
	protected T parseNextEntry(ParseContext context) throws ParseException {
		if (in == null) {
			return null;
		}
		try {
			context.nextLineNumber();
			return readEntry(in);
		} catch (EOFException e) {
			closeQuietly(in);
			in = null;
			return null;
		} catch (IOException e) {
			throw buildParseException(context, "cannot read entry", e);
		} catch (ClassNotFoundException e) {
			throw buildParseException(context, "unknown entry class", e);
		}
	}

	@SuppressWarnings("unchecked")
	private T readEntry(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		return (T) stream.readObject();
	}

	/**
	 * Returns the entry at the given position of the file parsed.
	 *
	 * @param index the position, from 0
	 * @return the entry
	 * @throws IOException if the file cannot be read or has no entry at this index
	 */
	public T seekAtIndex(int index) throws IOException {
		if (index < 0) {
			throw new IOException("no entry at index " + index + " in " + file.getName());
		}
		if (seekIn == null || index < seekIndex) {
			closeQuietly(seekIn);
			seekIn = open();
			seekIndex = 0;
		}
		try {
			T entry = null;
			while (seekIndex <= index) {
				entry = readEntry(seekIn);
				seekIndex++;
			}
			return entry;
		} catch (EOFException e) {
			closeQuietly(seekIn);
			seekIn = null;
			throw new IOException("no entry at index " + index + " in " + file.getName(), e);
		} catch (ClassNotFoundException e) {
			throw new IOException("unknown entry class in " + file.getName(), e);
		}
	}

	/**
	 * Closes the file.
	 */
	public void close() throws IOException {
		if (in != null) {
			in.close();
			in = null;
		}
		if (seekIn != null) {
			seekIn.close();
			seekIn = null;
		}
	}

	private static void closeQuietly(ObjectInputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to read from it anyway
			}
		}
	}
}
