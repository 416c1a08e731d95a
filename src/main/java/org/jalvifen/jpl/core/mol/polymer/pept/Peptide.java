package org.jalvifen.jpl.core.mol.polymer.pept;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jalvifen.jpl.commons.base.record.CountableRecords;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.modif.ModificationFactory;
import org.jalvifen.jpl.core.mol.polymer.modif.BioPolymerModifContainer;

/**
 * A peptide: its one-letter residues and the mass modifications at their 0-based positions.
 */
public final class Peptide implements Serializable
{
	private static final long serialVersionUID = -8377393597154736104L;

	private static final String STANDARD_AAS = "ACDEFGHIKLMNPQRSTVWY";
	/** The letters of ambiguous or rare residues, accepted only when ambiguity is enabled. */
	private static final String AMBIGUOUS_AAS = "BJOUXZ";
	/** a signed modification mass in brackets after a residue, as toString writes it */
	private static final Pattern MODIF = Pattern.compile("(?<=[A-Z\\]])\\[([+-]\\d+(?:\\.\\d+)?)\\]");

	private final String residues;
	private final BioPolymerModifContainer modifs;

	private Peptide(String residues, BioPolymerModifContainer modifs)
	{
		this.residues = residues;
		this.modifs = modifs;
	}

	public int length()
	{
		return residues.length();
	}

	/**
	 * @return the residues with their modifications, as toString gives them; Builder(String) reads
	 *         them back
	 */
	public String toAAString()
	{
		return toString();
	}

	/**
	 * @return the one-letter residues, one symbol per position
	 */
	public String toSymbolString()
	{
		return residues;
	}

	/**
	 * @return the modifications, or null if the peptide is unmodified
	 */
	public BioPolymerModifContainer getModifs()
	{
		return modifs;
	}

	/**
	 * @return the residues, each followed by the signed mass of each of its modifications in
	 *         brackets, e.g. "PEPT[+79.966]IDEK"
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < residues.length(); i++)
		{
			sb.append(residues.charAt(i));
			if (modifs != null && modifs.hasModifAt(i))
			{
				final CountableRecords<Modification> records = modifs.getModifsAt(i);
				for (Modification modif : records.getRecords())
				{
					for (int k = 0; k < records.getCount(modif); k++)
					{
						sb.append('[').append(modif).append(']');
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a peptide from its residues and modifications.
	 */
	public static class Builder
	{
		private final String residues;
		private boolean isAmbiguityEnabled = false;
		private final List<Modification> modifsToAdd = new ArrayList<Modification>();
		private final List<Integer> positionsToAdd = new ArrayList<Integer>();
		private final Set<Integer> skippedPositions = new HashSet<Integer>();

		/**
		 * @param residues the one-letter residues, each followed by zero or more signed
		 *            modification masses in brackets, e.g. "PEPT[+79.966]IDEK"
		 */
		public Builder(String residues)
		{
			final StringBuilder aas = new StringBuilder();
			final Matcher m = MODIF.matcher(residues);
			int from = 0;
			while (m.find())
			{
				aas.append(residues, from, m.start());
				addModifAt(ModificationFactory.valueOf(Double.parseDouble(m.group(1))), aas.length() - 1);
				from = m.end();
			}
			this.residues = aas.append(residues.substring(from)).toString();
		}

		/**
		 * Accepts the letters B, J, O, U, X and Z besides the 20 standard residues.
		 */
		public Builder ambiguityEnabled()
		{
			isAmbiguityEnabled = true;
			return this;
		}

		/**
		 * @param position the 0-based residue position
		 */
		public Builder addModifAt(Modification modif, int position)
		{
			modifsToAdd.add(modif);
			positionsToAdd.add(position);
			return this;
		}

		/**
		 * The built peptide will have no modification at the 0-based position.
		 */
		public Builder skipModifAt(int position)
		{
			skippedPositions.add(position);
			return this;
		}

		/**
		 * @throws IllegalArgumentException if a letter is not an accepted residue
		 */
		public Peptide build()
		{
			for (int i = 0; i < residues.length(); i++)
			{
				final char aa = residues.charAt(i);
				if (STANDARD_AAS.indexOf(aa) == -1 && !(isAmbiguityEnabled && AMBIGUOUS_AAS.indexOf(aa) != -1))
				{
					throw new IllegalArgumentException("illegal amino acid '" + aa + "' at position " + i + " in "
							+ residues);
				}
			}

			BioPolymerModifContainer modifs = null;
			for (int i = 0; i < modifsToAdd.size(); i++)
			{
				final int position = positionsToAdd.get(i);
				if (!skippedPositions.contains(position))
				{
					if (modifs == null)
					{
						modifs = new BioPolymerModifContainer();
					}
					modifs.addModifAt(modifsToAdd.get(i), position);
				}
			}
			return new Peptide(residues, modifs);
		}
	}
}
