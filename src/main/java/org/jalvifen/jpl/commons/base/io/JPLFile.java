package org.jalvifen.jpl.commons.base.io;

import java.io.File;

/**
 * A File that knows its extension and base name.
 */
public class JPLFile extends File {

	private static final long serialVersionUID = -1624420837463017541L;

	public JPLFile(String pathname) {
		super(pathname);
	}

	/**
	 * @return the extension of this file, without the dot
	 */
	public String getExtension() {
		return getExtension(getName());
	}

	/**
	 * Gives the text after the last dot of the file name, e.g. "mgf" for "dir/run.1.mgf", or an
	 * empty string if the name has no dot.
	 */
	public static String getExtension(String filename) {
		final String name = new File(filename).getName();
		final int dot = name.lastIndexOf('.');
		return (dot == -1) ? "" : name.substring(dot + 1);
	}

	/**
	 * Gives the file name without its folders and extension, e.g. "run.1" for "dir/run.1.mgf".
	 */
	public static String getBaseName(String filename) {
		final String name = new File(filename).getName();
		final int dot = name.lastIndexOf('.');
		return (dot == -1) ? name : name.substring(0, dot);
	}
}
