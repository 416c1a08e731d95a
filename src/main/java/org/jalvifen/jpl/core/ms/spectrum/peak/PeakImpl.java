/*
 * Holds a peak's values in mutable fields that are set one at a time; only the m/z setter
 * validates its input.
 */
package org.jalvifen.jpl.core.ms.spectrum.peak;

import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;

/**
 * A mutable peak: the precursor of a spectrum, filled through its setters by the readers.
 */
public class PeakImpl implements Peak {

	private static final long serialVersionUID = 2719583746196387409L;

	/**
	 * Each field keeps its Java default (0 or null) until it is set, so an RT or peptide that was
	 * never given reads as null, which the Peak contract treats as unknown.
	 */
	private double mz;
	private int charge;
	private double intensity;
	private int msLevel;
	private int id;
	private RetentionTime rt;
	private Peptide peptide;

	public PeakImpl() {
	}

	/**
	 * @throws InvalidPeakException for a NaN, infinite or negative m/z
	 */
	public void setMz(double mz) throws InvalidPeakException {
		// The check runs before the assignment, so a rejected value leaves the previous m/z in
		// place; zero is accepted.
		if (Double.isNaN(mz) || Double.isInfinite(mz) || mz < 0)
			throw new InvalidPeakException("invalid m/z " + mz);
		this.mz = mz;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	/**
	 * No check is made here, unlike the intensity checks of PeakListImpl, so a negative or NaN
	 * intensity is stored as given.
	 */
	public void setIntensity(double intensity) {
		this.intensity = intensity;
	}

	public void setMSLevel(int msLevel) {
		this.msLevel = msLevel;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRT(RetentionTime rt) {
		this.rt = rt;
	}

	public void setPeptide(Peptide peptide) {
		this.peptide = peptide;
	}

	@Override
	public double getMz() {
		return mz;
	}

	@Override
	public int getCharge() {
		return charge;
	}

	@Override
	public double getIntensity() {
		return intensity;
	}

	@Override
	public int getMSLevel() {
		return msLevel;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public RetentionTime getRT() {
		return rt;
	}

	@Override
	public Peptide getPeptide() {
		return peptide;
	}

	@Override
	public String toString() {
		// Shows only the m/z, charge and intensity.
		return "Peak(" + mz + ", " + charge + "+, " + intensity + ")";
	}
}
