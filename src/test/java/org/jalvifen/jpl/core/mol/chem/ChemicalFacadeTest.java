/*
 * Checks formula parsing and writing through ChemicalFacade. It covers atom counts, charge,
 * Hill-ordered output and monoisotopic mass with electrons removed for a positive charge. It also
 * checks summing molecules with the expression builder and the ParseException thrown for malformed
 * formulas.
 */
package org.jalvifen.jpl.core.mol.chem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.jalvifen.jpl.core.mol.chem.api.Atom;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;
import org.junit.Test;

public class ChemicalFacadeTest {

	@Test
	public void parsesCountsAndChargeAndWritesHillOrder() throws ParseException {
		Molecule m = ChemicalFacade.getMolecule("OH2C2C(2+)");
		assertEquals(3, m.getAtoms().getCount(Atom.C));
		assertEquals(2, m.getCharge());
		assertEquals("C3H2O(2+)", m.getFormula());
		// The expected mass is the neutral C3H2O mass less two electron masses, since the (2+)
		// charge removes two electrons.
		double neutral = 3 * 12.0 + 2 * 1.00782503207 + 15.99491461956;
		assertEquals(neutral - 2 * 0.00054858, m.getMass(MassCalculator.Accuracy.MONOISOTOPIC), 1e-9);
		assertEquals("(1-)", ChemicalFacade.getMolecule("(1-)").getFormula());
		// without carbon, H is sorted like the others
		assertEquals("HO3P", ChemicalFacade.getMolecule("PO3H").getFormula());
	}

	@Test
	public void sumAddsAtomsAndCharges() throws ParseException {
		Molecule m = ChemicalFacade.newMolecularExpressionBuilder().plus("H2O(1+)")
				.plus(ChemicalFacade.getMolecule("CH3(2-)")).build();
		// Adding H2O(1+) and CH3(2-) sums the atoms to C1 H5 O1 and the charges to +1 - 2 = -1.
		assertEquals("CH5O(1-)", m.getFormula());
	}

	@Test
	public void malformedFormulas() {
		// Each string must throw. They are: empty, a lowercase element letter, an unknown symbol,
		// a charge before atoms, a charge without a count, and a negative count.
		for (String formula : new String[] { "", "C5h4", "Xx2", "C5(1-)H", "C5(+)", "C-1" }) {
			try {
				ChemicalFacade.getMolecule(formula);
				fail(formula);
			} catch (ParseException expected) {
			}
		}
	}
}
