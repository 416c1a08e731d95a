package org.jalvifen.jpl.core.ms.spectrum;

import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;

/**
 * Edits a built PeakListImpl in place: its intensities and its precursor.
 */
public class PeakListSetter {

	private static final PeakListSetter INSTANCE = new PeakListSetter();

	private PeakListSetter() {
	}

	public static PeakListSetter getInstance() {
		return INSTANCE;
	}

	/**
	 * @throws InvalidPeakException for a NaN, infinite or negative intensity
	 */
	public void setIntensityAt(PeakListImpl peakList, double intensity, int index) throws InvalidPeakException {
		checkIntensity(intensity);
		peakList.intensities[index] = intensity;
	}

	/**
	 * Sets the intensity without checking it (e.g. a negative moving-average result).
	 */
	public void setUnckeckedIntensityAt(PeakListImpl peakList, double intensity, int index) {
		peakList.intensities[index] = intensity;
	}

	public void setPrecursor(PeakListImpl peakList, Peak precursor) {
		peakList.precursor = precursor;
	}

	static void checkIntensity(double intensity) throws InvalidPeakException {
		if (Double.isNaN(intensity) || Double.isInfinite(intensity) || intensity < 0)
			throw new InvalidPeakException("invalid intensity " + intensity);
	}
}
