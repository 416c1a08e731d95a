package org.jalvifen.jpl.core.mol.polymer.modif;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.jalvifen.jpl.commons.base.record.CountableRecords;
import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.modif.Modification;

/**
 * The modifications of a biopolymer, counted per 0-based position.
 */
public class BioPolymerModifContainer implements Serializable
{
	private static final long serialVersionUID = -2093585406734411583L;

	private final TreeMap<Integer, RecordsCount<Modification>> modifs = new TreeMap<Integer, RecordsCount<Modification>>();

	/**
	 * Adds one occurrence of the modification at the position.
	 */
	public void addModifAt(Modification modif, int position)
	{
		RecordsCount<Modification> records = modifs.get(position);
		if (records == null)
		{
			records = RecordsCount.newInstance();
			modifs.put(position, records);
		}
		records.plusplus(modif);
	}

	public boolean hasModifAt(int position)
	{
		return modifs.containsKey(position);
	}

	/**
	 * @return the modifications at the position, or null if there is none
	 */
	public CountableRecords<Modification> getModifsAt(int position)
	{
		return modifs.get(position);
	}

	/**
	 * @return the number of modified positions
	 */
	public int length()
	{
		return modifs.size();
	}

	/**
	 * @return the modified positions in ascending order
	 */
	public int[] getSortedIndices()
	{
		final int[] indices = new int[modifs.size()];
		int i = 0;
		for (Map.Entry<Integer, RecordsCount<Modification>> entry : modifs.entrySet())
		{
			indices[i++] = entry.getKey();
		}
		return indices;
	}
}
