/*
 * Checks nucleotide lookup by one-letter code for DNA and RNA. It covers the returned constants
 * with their formula, charge and monoisotopic mass, and null for a letter of the other alphabet (U
 * in DNA, T in RNA).
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.junit.Test;

public class NucleotideLookupTest {

	@Test
	public void dnaLookupBuildsTheMapOnFirstAccess() {
		// The lookup through the symbol type's data symbol manager must return the same constant
		// as the manager singleton used below.
		DeoxyRiboNucleotide dA = DeoxyRiboNucSymbol.getSymbolType().getDataSymbolManager().lookup('A');
		assertSame(DeoxyRiboNucleotide.A, dA);
		assertEquals("C10H11N5O5P(1-)", dA.getFormula());
		assertEquals(-1, dA.getCharge());
		assertEquals(312.0503, dA.getMass(MassCalculator.Accuracy.MONOISOTOPIC), 1e-4);
		assertSame(DeoxyRiboNucleotide.T, DeoxyRiboNucManager.getInstance().lookup('T'));
		assertNull(DeoxyRiboNucManager.getInstance().lookup('U'));
	}

	@Test
	public void rnaLookup() {
		RiboNucleotide u = RiboNucManager.getInstance().lookup('U');
		assertEquals("C9H10N2O8P(1-)", u.getFormula());
		assertEquals(305.0180, u.getMass(MassCalculator.Accuracy.MONOISOTOPIC), 1e-4);
		assertNull(RiboNucManager.getInstance().lookup('T'));
	}
}
