package org.jalvifen.jpl.tools.qm.params;

/**
 * Thrown when the parameters file is missing or cannot be read.
 */
public class SearchParamsLoaderException extends Exception {

	private static final long serialVersionUID = -5126340671832457390L;

	public SearchParamsLoaderException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
