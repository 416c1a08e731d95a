/*
 * Checked exception that only carries a message; its serialVersionUID equals
 * CommandLineOptionsException's.
 */
package org.jalvifen.jpl.tools.qm.params;

public class CommandLineOptionsHelpException extends Exception {

	
	private static final long serialVersionUID = -6593835662847457675L;

	/**
	 * 
	 * @param message
	 */
	public CommandLineOptionsHelpException(String message) {
		
		super(message);
	}
}
