/*
 * Defines the symbol class for ribonucleotide characters and the one symbol type all its instances
 * share. The type's name and alphabet tokens come from MolecularFormatRegister under the NUC keys.
 * Its data manager is the RiboNucManager singleton, fetched only when the type is asked for it.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import org.jalvifen.jpl.commons.collection.symbol.AbstractSymbol;
import org.jalvifen.jpl.commons.collection.symbol.AbstractSymbolType;
import org.jalvifen.jpl.commons.collection.symbol.DataSymbolRegister;
import org.jalvifen.jpl.commons.collection.symbol.Symbol;
import org.jalvifen.jpl.core.mol.MolecularFormatRegister;

public class RiboNucSymbol extends AbstractSymbol<RiboNucleotide>
{
	private static final long serialVersionUID = 3409478140144167553L;

	private static final Symbol.SymbolType<RiboNucleotide> TYPE = new AbstractSymbolType<RiboNucleotide>(
			MolecularFormatRegister.lookupToken("NUC_TOKEN"), RiboNucSymbol.class, MolecularFormatRegister.lookupToken("NUC_ALPHA_TOKEN"))
	{
		private static final long serialVersionUID = -6988829344820178566L;

		@Override
		public DataSymbolRegister<RiboNucleotide> getDataSymbolManager()
		{
			return RiboNucManager.getInstance();
		}
	};

	//-----------
	// CONSTRUCTOR

	public RiboNucSymbol(char name)
	{
		super(name, TYPE);
	}

	/**
	 * Accepts any character. But only a few are represented by actual residue molecules.
	 */
	static RiboNucSymbol newInstance(char name)
	{
		return new RiboNucSymbol(name);
	}

	//---------
	// GETTERS/SETTERS

	public static Symbol.SymbolType<RiboNucleotide> getSymbolType()
	{
		return TYPE;
	}
}
