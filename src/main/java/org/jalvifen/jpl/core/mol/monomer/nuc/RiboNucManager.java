/*
 * Maps the characters A, C, G and U to the four ribonucleotide constants through one shared
 * instance. The constructor drops the map the superclass created, which leaves the field null
 * until createDataMap assigns a new HashMap; each later call replaces it again.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import java.util.HashMap;
import java.util.Map;

import org.jalvifen.jpl.core.mol.AbstractMolecularSymbolManager;

public class RiboNucManager extends AbstractMolecularSymbolManager<RiboNucleotide>
{
	private static final long serialVersionUID = 8000431430611602344L;
	private static RiboNucManager INSTANCE = new RiboNucManager();


	//-----------
	// CONSTRUCTOR

	private RiboNucManager()
	{
		super(RiboNucSymbol.getSymbolType());

		//define molecular map on access
		this.molecularMap.clear();
		this.molecularMap = null;
	}

	public static final RiboNucManager getInstance()
	{
		return INSTANCE;
	}

	//--------------
	// CLASS METHODS

	@Override
	public Map<Character, RiboNucleotide> createDataMap()
	{
		this.molecularMap = new HashMap<Character, RiboNucleotide>();

		this.addResidue('A', RiboNucleotide.A);
		this.addResidue('C', RiboNucleotide.C);
		this.addResidue('G', RiboNucleotide.G);
		this.addResidue('U', RiboNucleotide.U);

		return this.molecularMap;
	}

	//---------------
	// PRIVATE METHODS

	private void addResidue(char symbol, RiboNucleotide nuc)
	{
		// Called before createDataMap has assigned the field, this would throw
		// NullPointerException on the null map left by the constructor.
		this.molecularMap.put(symbol, nuc);
	}
}
