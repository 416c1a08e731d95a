package org.jalvifen.jpl.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractWriter<T> implements Writer<T> {

	protected boolean appendable;
	protected final List<T> entries = new ArrayList<T>();
	protected File file;
	protected PrintWriter printerHandler;

	public AbstractWriter() {
		enableAppendingMode(false);
	}

	/**
	 * Open the specified file.
	 * 
	 * @param file the file to write
	 * @throws IOException
	 */
	public void open(final File file) throws IOException {
		// Opening the file that is already open only prints a warning. Opening a different file
		// first closes the current one, which writes pending entries to it.
		if (this.file != null) {
			if (this.file.equals(file)) {
				System.err.println("Warning: file '" + file + "' has already been opened");
				return;
			}
			close();
		}
		this.file = file;
		// FileWriter without the append flag truncates an existing file, so reopening a file after
		// close overwrites what was written.
		printerHandler = new PrintWriter(new FileWriter(file));
	}

	@Override
	public void addAll(Collection<? extends T> entries) {
		this.entries.addAll(entries);
	}

	@Override
	public void add(T entry) {
		entries.add(entry);
	}

	/**
	 * Unactivate the closing the file between each flush.
	 * 
	 * @param active true to active appending mode
	 */
	public void enableAppendingMode(boolean active) {
		appendable = active;
	}

	/**
	 * Close and dispose of the file stream.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (file == null) {
			return;
		}
		// Pending entries are written before the stream is closed.
		if (entries.size() > 0) {
			flush();
		}
		assert (entries.size() == 0);

		printerHandler.close();
		file = null;
	}

	/**
	 * Calculate if two files have the same path.
	 * 
	 * @param file1 file to compare
	 * @param file2 file to compare
	 * @return true if the two files share the same path
	 */
	public static boolean isEqualPath(final File file1, final File file2) {
		// Absolute paths are compared textually without resolving links or "..". A null argument
		// always yields false.
		return file1 != null && file2 != null && file1.getAbsolutePath().equals(file2.getAbsolutePath());
	}

	/**
	 * Write in file iteratively all entries store.
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException {
		if (file == null) {
			throw new IOException("file is not defined: call method open(file)");
		}
		if (entries.size() > 0) {

			for (T entry : entries) {
				printerHandler.println(toString(entry));
			}
			printerHandler.flush();
			// The buffer is cleared before close, so the close call below skips its own flush and
			// does not recurse.
			entries.clear();
			// In the default non-appending mode, each flush closes the file, and open must be
			// called again before the next flush.
			if (!appendable) {
				close();
			}
		}
	}
	
	/**
	 * Converts a defined entry into a string corresponding to a file line
	 * 
	 * @param entry the entry
	 * @return the line String
	 */
	@Override
	public abstract String toString(T entry);
}
