/*
 * Registers the four deoxyribonucleotide constants under the characters A, C, G and T in a lazily
 * built map, reached through one shared instance. The constructor discards the map the superclass
 * set up. createDataMap later builds a new one, and addResidue writes into whichever map the field
 * holds at that moment.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import java.util.HashMap;
import java.util.Map;

import org.jalvifen.jpl.core.mol.AbstractMolecularSymbolManager;

public class DeoxyRiboNucManager extends AbstractMolecularSymbolManager<DeoxyRiboNucleotide>
{
	private static final long serialVersionUID = 2179149659492263852L;
	private static DeoxyRiboNucManager INSTANCE = new DeoxyRiboNucManager();


	//-----------
	// CONSTRUCTOR

	private DeoxyRiboNucManager()
	{
		super(DeoxyRiboNucSymbol.getSymbolType());

		//define molecular map on access
		this.molecularMap.clear();
		// From here until createDataMap runs, the field is null, so reading it earlier yields
		// null.
		this.molecularMap = null;
	}

	public static final DeoxyRiboNucManager getInstance()
	{
		return INSTANCE;
	}

	//--------------
	// CLASS METHODS

	@Override
	public Map<Character, DeoxyRiboNucleotide> createDataMap()
	{
		this.molecularMap = new HashMap<Character, DeoxyRiboNucleotide>();

		this.addResidue('A', DeoxyRiboNucleotide.A);
		this.addResidue('C', DeoxyRiboNucleotide.C);
		this.addResidue('G', DeoxyRiboNucleotide.G);
		this.addResidue('T', DeoxyRiboNucleotide.T);

		return this.molecularMap;
	}

	//---------------
	// PRIVATE METHODS

	private void addResidue(char symbol, DeoxyRiboNucleotide nuc)
	{
		// This relies on createDataMap having assigned the field first.
		this.molecularMap.put(symbol, nuc);
	}
}
