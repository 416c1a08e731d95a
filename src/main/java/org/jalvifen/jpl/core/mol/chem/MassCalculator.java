package org.jalvifen.jpl.core.mol.chem;

import java.util.HashMap;
import java.util.Map;

import org.jalvifen.jpl.commons.base.record.CountableRecords;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.monomer.aa.IllegalAminoAcidException;

/**
 * Computes the masses of modifications and amino acid residues.
 */
public final class MassCalculator
{
	/** The kind of mass: of the most abundant isotopes, or averaged over the natural isotopes. */
	public enum Accuracy
	{
		MONOISOTOPIC,

		AVERAGE
	}

	private static final MassCalculator MONO_INSTANCE = new MassCalculator();

	/** Monoisotopic masses of the 20 standard residues (amino acids less one water). */
	private static final Map<Character, Double> AA_MONO_MASSES = new HashMap<Character, Double>();

	static
	{
		AA_MONO_MASSES.put('G', 57.021464);
		AA_MONO_MASSES.put('A', 71.037114);
		AA_MONO_MASSES.put('S', 87.032028);
		AA_MONO_MASSES.put('P', 97.052764);
		AA_MONO_MASSES.put('V', 99.068414);
		AA_MONO_MASSES.put('T', 101.047679);
		AA_MONO_MASSES.put('C', 103.009185);
		AA_MONO_MASSES.put('L', 113.084064);
		AA_MONO_MASSES.put('I', 113.084064);
		AA_MONO_MASSES.put('N', 114.042927);
		AA_MONO_MASSES.put('D', 115.026943);
		AA_MONO_MASSES.put('Q', 128.058578);
		AA_MONO_MASSES.put('K', 128.094963);
		AA_MONO_MASSES.put('E', 129.042593);
		AA_MONO_MASSES.put('M', 131.040485);
		AA_MONO_MASSES.put('H', 137.058912);
		AA_MONO_MASSES.put('F', 147.068414);
		AA_MONO_MASSES.put('R', 156.101111);
		AA_MONO_MASSES.put('Y', 163.063329);
		AA_MONO_MASSES.put('W', 186.079313);
	}

	private MassCalculator()
	{
	}

	public static MassCalculator getMonoAccuracyInstance()
	{
		return MONO_INSTANCE;
	}

	/**
	 * @return the sum of the modification masses, each times its count
	 */
	public double getMass(CountableRecords<Modification> modifs)
	{
		double mass = 0;
		for (Modification modif : modifs.getRecords())
		{
			mass += modif.getMass() * modifs.getCount(modif);
		}
		return mass;
	}

	/**
	 * @return the monoisotopic mass of the residue
	 * @throws IllegalAminoAcidException if the letter is not one of the 20 standard residues
	 */
	public double getAAMass(char residue) throws IllegalAminoAcidException
	{
		final Double mass = AA_MONO_MASSES.get(residue);
		if (mass == null)
		{
			throw new IllegalAminoAcidException("illegal amino acid '" + residue + "'");
		}
		return mass;
	}

	/**
	 * @return the monoisotopic mass of the residue plus the mass difference
	 * @throws IllegalAminoAcidException if the letter is not one of the 20 standard residues
	 */
	public double computeModifiedAAMass(double massDiff, char residue) throws IllegalAminoAcidException
	{
		return getAAMass(residue) + massDiff;
	}
}
