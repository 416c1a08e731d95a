package org.jalvifen.jpl.commons.base.task;

/**
 * Shows the progress of a task.
 */
public interface ProgressBar {

	void setValue(int value);

	/**
	 * @return true if the total of the task is unknown, so only the current value is shown
	 */
	boolean isIndeterminate();
}
