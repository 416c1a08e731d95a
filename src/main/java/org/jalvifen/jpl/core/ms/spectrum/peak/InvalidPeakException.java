package org.jalvifen.jpl.core.ms.spectrum.peak;

/**
 * Thrown for a peak value that is not valid (a NaN, infinite or negative m/z or intensity).
 */
public class InvalidPeakException extends RuntimeException {

	private static final long serialVersionUID = -1958296542407219406L;

	public InvalidPeakException(String message) {
		super(message);
	}
}
