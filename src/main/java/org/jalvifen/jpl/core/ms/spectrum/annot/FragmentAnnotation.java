package org.jalvifen.jpl.core.ms.spectrum.annot;

import java.io.Serializable;

import org.jalvifen.jpl.commons.base.record.CountableRecords;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;

/**
 * The fragment ion explaining a peak, e.g. y5^2 with a water loss: ion type y, 5 residues, charge
 * 2, neutral loss -18 as a mass modification.
 */
public class FragmentAnnotation implements Serializable {

	private static final long serialVersionUID = -6112784470955178032L;

	private final PeptideTypeImpl ionType;
	private final int residueNumber;
	private final int charge;
	private final int c13Number;
	private final CountableRecords<Modification> modifications;

	/**
	 * @param ionType the ion type (P for the precursor)
	 * @param residueNumber the fragment length in residues (1-based)
	 * @param charge the fragment charge
	 * @param c13Number the number of C13 isotopes, 0 for a monoisotopic peak
	 * @param modifications the neutral losses/gains as mass modifications (may be empty)
	 */
	public FragmentAnnotation(PeptideTypeImpl ionType, int residueNumber, int charge, int c13Number,
			CountableRecords<Modification> modifications) {
		this.ionType = ionType;
		this.residueNumber = residueNumber;
		this.charge = charge;
		this.c13Number = c13Number;
		this.modifications = modifications;
	}

	public PeptideTypeImpl getIonType() {
		return ionType;
	}

	public int getResidueNumber() {
		return residueNumber;
	}

	public int getCharge() {
		return charge;
	}

	public int c13Number() {
		return c13Number;
	}

	public CountableRecords<Modification> getModifications() {
		return modifications;
	}

	@Override
	public String toString() {
		return ionType + "" + residueNumber + "^" + charge;
	}
}
