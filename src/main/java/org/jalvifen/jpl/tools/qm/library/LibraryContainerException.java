/*
 * Checked exception thrown by LibraryContainerHms when the library path is not an .hms file.
 */
package org.jalvifen.jpl.tools.qm.library;

public class LibraryContainerException extends Exception {

	private static final long serialVersionUID = -3372765705581121747L;

	public LibraryContainerException(final String message) {
		super(message);
	}
}
