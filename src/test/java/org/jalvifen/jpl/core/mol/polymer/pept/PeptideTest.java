/*
 * Checks how modifications are placed and built. ModificationPositioning puts a mass shift on a
 * copy of a library peptide, Peptide.Builder stacks modifications and handles ambiguous residues,
 * and MassCalculator adds a shift to a residue mass.
 */
package org.jalvifen.jpl.core.mol.polymer.pept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.modif.ModificationFactory;
import org.jalvifen.jpl.core.mol.monomer.aa.IllegalAminoAcidException;
import org.jalvifen.jpl.core.mol.polymer.modif.ModifContainerManager;
import org.jalvifen.jpl.tools.qm.matching.ModificationPositioning;
import org.junit.Test;

public class PeptideTest {

	@Test
	public void queryPeptideGetsTheShiftAtTheLowestHistogramScore() {
		Peptide lib = new Peptide.Builder("PEPTIDEK").build();
		// The lowest count, 0, is at index 3, the T, so the +79.966 shift lands there while the
		// library peptide stays unmodified.
		int[] posHist = { 5, 4, 3, 0, 1, 2, 3, 4 };
		Peptide query = ModificationPositioning.getQueryPeptide(lib, posHist, 79.96633, 0.01,
				ModifContainerManager.getInstance());
		assertEquals("PEPT[+79.966]IDEK", query.toString());
		assertEquals(1, query.getModifs().length());
		assertNull(lib.getModifs());

		// a library modification stays, and a negative shift that cancels it removes it
		Peptide modified = new Peptide.Builder("PEPTIDEK").addModifAt(ModificationFactory.valueOf(79.96633), 3).build();
		// The library modification on T is kept, and the new +15.995 shift is stacked after it at
		// the same lowest-count position.
		assertEquals("PEPT[+79.966][+15.995]IDEK", ModificationPositioning.getQueryPeptide(modified, posHist, 15.995,
				0.01, ModifContainerManager.getInstance()).toString());
		// A shift of -79.97 cancels the existing +79.966 within the 0.01 tolerance (difference
		// 0.0037), so no modification remains.
		assertEquals("PEPTIDEK", ModificationPositioning.getQueryPeptide(modified, posHist, -79.97, 0.01,
				ModifContainerManager.getInstance()).toString());
	}

	@Test
	public void builderRules() {
		// X is only accepted with ambiguityEnabled. Two shifts stack at index 0, and the one added
		// at index 2 is dropped by skipModifAt(2), as the expected string shows.
		Peptide p = new Peptide.Builder("MXK").ambiguityEnabled().addModifAt(ModificationFactory.valueOf(15.995), 0)
				.addModifAt(ModificationFactory.valueOf(-17.027), 0).addModifAt(ModificationFactory.valueOf(8), 2)
				.skipModifAt(2).build();
		assertEquals("M[+15.995][-17.027]XK", p.toString());
		assertEquals("MXK", p.toSymbolString());
		// The summed mass at residue 0 is 15.995 - 17.027 = -1.032.
		assertEquals(-1.032, MassCalculator.getMonoAccuracyInstance().getMass(p.getModifs().getModifsAt(0)), 1e-9);
		try {
			new Peptide.Builder("MXK").build();
		} catch (IllegalArgumentException expected) {
			return;
		}
		throw new AssertionError("X accepted without ambiguity");
	}

	@Test(expected = IllegalAminoAcidException.class)
	public void modifiedResidueMass() throws IllegalAminoAcidException {
		MassCalculator calc = MassCalculator.getMonoAccuracyInstance();
		assertEquals(87.032028 + 79.966, calc.computeModifiedAAMass(79.966, 'S'), 1e-9);
		// The expected value is the serine residue mass 87.032028 plus the shift; the call with X
		// must then throw, which the annotation expects.
		calc.computeModifiedAAMass(79.966, 'X');
	}
}
