package org.jalvifen.jpl.core.mol.chem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.api.Atom;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;

/**
 * Makes molecules from formulas and from sums of molecules.
 */
public final class ChemicalFacade
{
	/** Mass of the electron that each unit of charge lacks or has in excess. */
	public static final double ELECTRON_MASS = 0.00054858;

	/** An element symbol with an optional count. */
	private static final Pattern ATOM_PATTERN = Pattern.compile("([A-Z][a-z]?)(\\d*)");
	/** The charge in brackets that may end a formula, e.g. "(1-)". */
	private static final Pattern CHARGE_PATTERN = Pattern.compile("\\((\\d+)([+-])\\)$");

	private ChemicalFacade()
	{
	}

	/**
	 * Parses a formula made of element symbols with optional counts and an optional charge in
	 * brackets at the end, e.g. "C5H4N5", "C5H7O5P(1-)" or "(2+)".
	 *
	 * @throws ParseException if the formula is empty, malformed or has an unknown element
	 */
	public static Molecule getMolecule(String formula) throws ParseException
	{
		final MoleculeImpl molecule = new MoleculeImpl();

		int end = formula.length();
		final Matcher chargeMatcher = CHARGE_PATTERN.matcher(formula);
		if (chargeMatcher.find())
		{
			final int charge = Integer.parseInt(chargeMatcher.group(1));
			molecule.charge = chargeMatcher.group(2).equals("+") ? charge : -charge;
			end = chargeMatcher.start();
		}
		else if (formula.isEmpty())
		{
			throw new ParseException("empty formula", 0);
		}

		final Matcher atomMatcher = ATOM_PATTERN.matcher(formula);
		int pos = 0;
		while (pos < end)
		{
			atomMatcher.region(pos, end);
			if (!atomMatcher.lookingAt())
			{
				throw new ParseException("unexpected character '" + formula.charAt(pos) + "' in formula " + formula,
						pos);
			}
			final Atom atom;
			try
			{
				atom = Atom.valueOf(atomMatcher.group(1));
			}
			catch (IllegalArgumentException e)
			{
				throw new ParseException("unknown element " + atomMatcher.group(1) + " in formula " + formula, pos);
			}
			final String count = atomMatcher.group(2);
			molecule.atoms.add(atom, count.isEmpty() ? 1 : Integer.parseInt(count));
			pos = atomMatcher.end();
		}
		return molecule;
	}

	public static MolecularExpressionBuilder newMolecularExpressionBuilder()
	{
		return new MolecularExpressionBuilder();
	}

	/**
	 * Sums molecules: their atoms and charges are added.
	 */
	public static final class MolecularExpressionBuilder
	{
		private final MoleculeImpl sum = new MoleculeImpl();

		private MolecularExpressionBuilder()
		{
		}

		/**
		 * @throws IllegalArgumentException if the formula cannot be parsed
		 */
		public MolecularExpressionBuilder plus(String formula)
		{
			try
			{
				return plus(getMolecule(formula));
			}
			catch (ParseException e)
			{
				throw new IllegalArgumentException("cannot parse formula " + formula, e);
			}
		}

		public MolecularExpressionBuilder plus(Molecule molecule)
		{
			final RecordsCount<Atom> atoms = molecule.getAtoms();
			for (Atom atom : atoms.getRecords())
			{
				sum.atoms.add(atom, atoms.getCount(atom));
			}
			sum.charge += molecule.getCharge();
			return this;
		}

		public Molecule build()
		{
			// a copy, so that later plus calls leave the built molecule unchanged
			return new MolecularExpressionBuilder().plus(sum).sum;
		}
	}

	private static final class MoleculeImpl implements Molecule, java.io.Serializable
	{
		private static final long serialVersionUID = 2830386137465391837L;

		private final RecordsCount<Atom> atoms = RecordsCount.newInstance();
		private int charge;

		@Override
		public RecordsCount<Atom> getAtoms()
		{
			return atoms;
		}

		@Override
		public int getCharge()
		{
			return charge;
		}

		/**
		 * Hill order: C then H when there is carbon, then the other elements alphabetically.
		 */
		@Override
		public String getFormula()
		{
			final List<String> symbols = new ArrayList<String>();
			for (Atom atom : atoms.getRecords())
			{
				if (atoms.getCount(atom) != 0)
				{
					symbols.add(atom.name());
				}
			}
			Collections.sort(symbols);
			if (symbols.remove("C"))
			{
				symbols.add(0, "C");
				if (symbols.remove("H"))
				{
					symbols.add(1, "H");
				}
			}

			final StringBuilder sb = new StringBuilder();
			for (String symbol : symbols)
			{
				final int count = atoms.getCount(Atom.valueOf(symbol));
				sb.append(symbol);
				if (count != 1)
				{
					sb.append(count);
				}
			}
			if (charge != 0)
			{
				sb.append('(').append(Math.abs(charge)).append(charge > 0 ? '+' : '-').append(')');
			}
			return sb.toString();
		}

		@Override
		public double getMass(MassCalculator.Accuracy accuracy)
		{
			double mass = 0;
			for (Atom atom : atoms.getRecords())
			{
				mass += atom.getMass(accuracy) * atoms.getCount(atom);
			}
			return mass - charge * ELECTRON_MASS;
		}

		@Override
		public String toString()
		{
			return getFormula();
		}
	}
}
