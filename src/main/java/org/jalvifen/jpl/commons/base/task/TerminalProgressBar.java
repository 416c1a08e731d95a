package org.jalvifen.jpl.commons.base.task;

import java.io.PrintStream;

/**
 * A text progress bar on the output stream. Being indeterminate, it shows the count of the
 * entries parsed so far, rewritten in place at most once per refresh period.
 */
public class TerminalProgressBar implements ProgressBar {

	private static final int DEFAULT_REFRESH_PERIOD_MS = 100;

	private final PrintStream out = System.out;
	private final boolean indeterminate;
	private int refreshPeriod = DEFAULT_REFRESH_PERIOD_MS;
	private int value;
	private long lastRefreshTime;
	private boolean isShown;

	private TerminalProgressBar(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	/**
	 * @return a bar showing only the current count, the total being unknown
	 */
	public static TerminalProgressBar indeterminate() {
		return new TerminalProgressBar(true);
	}

	/**
	 * @param period the minimum time in ms between two displays
	 */
	public void setRefreshBarPeriod(int period) {
		refreshPeriod = period;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
		final long now = System.currentTimeMillis();
		if (now - lastRefreshTime >= refreshPeriod) {
			lastRefreshTime = now;
			show();
		}
	}

	@Override
	public boolean isIndeterminate() {
		return indeterminate;
	}

	/**
	 * Shows the final count and ends the line; the bar then starts again from 0.
	 */
	public void stop() {
		if (isShown || value > 0) {
			show();
			out.println();
		}
		value = 0;
		lastRefreshTime = 0;
		isShown = false;
	}

	private void show() {
		out.print("\r" + value + " entries parsed");
		out.flush();
		isShown = true;
	}
}
