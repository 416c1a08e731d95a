package org.jalvifen.jpl.core.ms.spectrum.peak;

import java.io.Serializable;

/**
 * A retention time in seconds.
 */
public class RetentionTime implements Serializable {

	private static final long serialVersionUID = 6052183370465126781L;

	private final double value;

	public RetentionTime(double seconds) {
		this.value = seconds;
	}

	/**
	 * @return the retention time in seconds
	 */
	public double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value + "s";
	}
}
