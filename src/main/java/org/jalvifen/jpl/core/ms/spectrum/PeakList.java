package org.jalvifen.jpl.core.ms.spectrum;

import java.io.Serializable;
import java.util.List;

import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;

/**
 * A list of peaks sorted by ascending m/z, with an optional precursor and fragment annotations.
 */
public interface PeakList extends Serializable {

	/**
	 * Copies the m/z values into dest, or into a new array if dest is null or too short.
	 */
	double[] getMzs(double[] dest);

	/**
	 * Copies the intensities into dest, or into a new array if dest is null or too short.
	 * 
	 * @return the intensities, or null if the list has none
	 */
	double[] getIntensities(double[] dest);

	boolean hasIntensities();

	double getIntensityAt(int index);

	int size();

	Peak getPrecursor();

	int getMSLevel();

	/**
	 * @return the annotations of the peaks, never null
	 */
	FragmentAnnotations getAnnotations();

	/**
	 * @return the annotations of the peak at index, empty if none
	 */
	List<FragmentAnnotation> getAnnotationsAt(int index);
}
