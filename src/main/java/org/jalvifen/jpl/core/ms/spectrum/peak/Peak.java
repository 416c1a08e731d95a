package org.jalvifen.jpl.core.ms.spectrum.peak;

import java.io.Serializable;

import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;

/**
 * A peak: an m/z with its charge and intensity, or the precursor of a spectrum.
 */
public interface Peak extends Serializable {

	double getMz();

	int getCharge();

	double getIntensity();

	int getMSLevel();

	int getId();

	/**
	 * @return the retention time, or null if unknown
	 */
	RetentionTime getRT();

	/**
	 * @return the peptide of this (precursor) peak, or null if unknown
	 */
	Peptide getPeptide();
}
