package org.jalvifen.jpl.core.mol.chem.api;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;

/**
 * A chemical entity made of counted atoms with a charge.
 */
public interface Molecule {

	RecordsCount<Atom> getAtoms();

	int getCharge();

	/**
	 * @return the formula in Hill order, with the charge in brackets when it is not 0
	 */
	String getFormula();

	double getMass(MassCalculator.Accuracy accuracy);
}
