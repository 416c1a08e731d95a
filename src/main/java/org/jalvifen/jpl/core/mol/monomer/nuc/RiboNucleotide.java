/*
 * Enumerates the four RNA nucleotides. Each combines a fixed ribose-phosphate fragment with its
 * Nucleobase molecule once, when the enum loads. The Molecule getters forward to that combined
 * molecule, and getId and toString return the one-letter symbol.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.ChemicalFacade;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.chem.api.Atom;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;

/**
 * Representation of ribonucleotides as monomers of RNAs.
 */
public enum RiboNucleotide implements Molecule
{
	A('A', Nucleobase.A),

	C('C', Nucleobase.C),

	G('G', Nucleobase.G),

	U('U', Nucleobase.U);


	//-----------
	// CONSTRUCTOR

	private Molecule molecule;
	private char symbol;

	private RiboNucleotide(char symbol, Molecule molecule)
	{
		this.symbol = symbol;

		// This fragment has one more oxygen than the one in DeoxyRiboNucleotide; apart from that,
		// the two constructors build their molecules the same way.
		String riboseFormula = "C5H7O6P(1-)"; //C5H7O6P1-
		this.molecule = ChemicalFacade.newMolecularExpressionBuilder()
				.plus(riboseFormula)
				.plus(molecule)
				.build();
	}

	//---------
	// GETTERS/SETTERS

	/**
	 * Returns the symbol string of this nucleotide.
	 */
	public String getId()
	{
		return String.valueOf(this.symbol);
	}

	public Molecule getMolecule()
	{
		return molecule;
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
