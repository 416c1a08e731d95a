/*
 * Checked exception carrying a message about missing, invalid or unparseable command-line options.
 */
package org.jalvifen.jpl.tools.qm.params;

public class CommandLineOptionsException extends Exception {

	
	private static final long serialVersionUID = -6593835662847457675L;

	/**
	 * 
	 * @param message
	 */
	public CommandLineOptionsException(String message) {
		
		super(message);
	}
}
