package org.jalvifen.jpl.tools.qm.dataloader;

/**
 * 
 * An exception occurring while loading MS data
 * 
 */
public class MSDataLoaderException extends Exception {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable on
	 * deserialization.
	 */
	private static final long serialVersionUID = -3372765705581121747L;

	/**
	 * Builds an instance of MSDataLoaderException
	 * 
	 * @param message the detailed message
	 */
	public MSDataLoaderException(final String message) {
		super(message);
	}
}
