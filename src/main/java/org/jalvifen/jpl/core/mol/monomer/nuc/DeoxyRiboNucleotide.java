/*
 * Enumerates the four DNA nucleotides. Each is built once, when the enum loads, from a fixed
 * deoxyribose-phosphate fragment and its Nucleobase molecule. Every Molecule method forwards to
 * that built molecule, and getId and toString both return the one-letter symbol as a string.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.ChemicalFacade;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.chem.api.Atom;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;

public enum DeoxyRiboNucleotide implements Molecule
{
	A('A', Nucleobase.A),

	C('C', Nucleobase.C),

	G('G', Nucleobase.G),

	T('T', Nucleobase.T);


	//-----------
	// CONSTRUCTOR

	private Molecule molecule;
	private char symbol;

	private DeoxyRiboNucleotide(char symbol, Molecule molecule)
	{
		this.symbol = symbol;

		String deoxyriboseFormula = "C5H7O5P(1-)"; //C5H7O5P1-
		// For A the inputs are C5H7O5P(1-) and the base formula C5H4N5. The built result is what
		// every getter of that constant reports, including the charge carried by the fragment.
		this.molecule = ChemicalFacade.newMolecularExpressionBuilder()
				.plus(deoxyriboseFormula)
				.plus(molecule)
				.build();
	}

	//---------
	// GETTERS/SETTERS

	public Molecule getMolecule()
	{
		return molecule;
	}

	/**
	 * Returns the symbol string of this nucleotide.
	 */
	public String getId()
	{
		return String.valueOf(this.symbol);
	}

	//--------------
	// CLASS METHODS

	@Override
	public RecordsCount<Atom> getAtoms()
	{
		return this.molecule.getAtoms();
	}

	@Override
	public int getCharge()
	{
		return this.molecule.getCharge();
	}

	@Override
	public String getFormula()
	{
		return this.molecule.getFormula();
	}

	@Override
	public final double getMass(MassCalculator.Accuracy accuracy)
	{
		return this.molecule.getMass(accuracy);
	}

	//--------------
	// OBJECT METHODS

	@Override
	public String toString()
	{
		return String.valueOf(this.symbol);
	}
}
