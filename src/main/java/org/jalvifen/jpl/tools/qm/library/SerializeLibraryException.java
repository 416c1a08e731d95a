/*
 * Checked exception for an invalid library file or output directory in SerializeLibrary.
 */
package org.jalvifen.jpl.tools.qm.library;

public class SerializeLibraryException extends Exception {

	private static final long serialVersionUID = -3372765705581121747L;

	public SerializeLibraryException(final String message) {
		super(message);
	}
}
