package org.jalvifen.jpl.commons.collection;

import java.io.Serializable;

/**
 * A closed interval of values [lower, upper]; an infinite bound leaves that side open-ended.
 */
public final class Interval implements Serializable {

	private static final long serialVersionUID = 5520713411283478915L;

	private final double lower;
	private final double upper;

	private Interval(Builder builder) {
		lower = builder.lower;
		upper = builder.upper;
	}

	/**
	 * @return true if lower <= value <= upper
	 */
	public boolean contains(double value) {
		return value >= lower && value <= upper;
	}

	@Override
	public String toString() {
		return "[" + lower + ", " + upper + "]";
	}

	public static class Builder {

		private final double lower;
		private final double upper;

		public Builder(double lower, double upper) {
			this.lower = lower;
			this.upper = upper;
		}

		public Interval build() {
			return new Interval(this);
		}
	}
}
