/*
 * Holds five nucleobases as package-private constants, each parsing its formula into a Molecule
 * once when the enum loads. RiboNucleotide takes A, C, G and U from here, and DeoxyRiboNucleotide
 * takes A, C, G and T. The Molecule methods forward to the parsed molecule.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import java.text.ParseException;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.ChemicalFacade;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.chem.api.Atom;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;

enum Nucleobase implements Molecule
{
	A('A', "C5H4N5"),

	C('C', "C4H4N3O"),

	G('G', "C5H4N5O"),

	T('T', "C5H5N2O2"),

	U('U', "C4H3N2O2");


	//-----------
	// CONSTRUCTOR

	private Molecule molecule;
	private char symbol;

	private Nucleobase(char symbol, String formula)
	{
		this.symbol = symbol;
		try
		{
			this.molecule = ChemicalFacade.getMolecule(formula);
		}
		catch (ParseException e)
		{
			// Enum constants are built during class initialization, so one formula that fails to
			// parse makes the whole enum unusable. The failure surfaces as an
			// ExceptionInInitializerError on first access.
			throw new IllegalStateException("cannot get molecule " + formula, e);
		}
	}

	//---------
	// GETTERS/SETTERS

	public Molecule getMolecule()
	{
		return molecule;
	}

	/**
	 * Returns the symbol string of this nucleobase.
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
