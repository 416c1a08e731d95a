/*
 * Checked exception raised when a search parameter value fails validation.
 */
package org.jalvifen.jpl.tools.qm.params;

public class SearchParamsException extends Exception {
	
	private static final long serialVersionUID = 945991961440246978L;

	public SearchParamsException(String msg) {
		super(msg);
	}
}
