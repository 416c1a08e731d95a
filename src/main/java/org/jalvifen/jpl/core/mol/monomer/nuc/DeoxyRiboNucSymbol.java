/*
 * Defines the symbol class for deoxyribonucleotide characters and the single symbol type that all
 * its instances share. The type takes its name and alphabet tokens from MolecularFormatRegister.
 * It links symbols to DeoxyRiboNucManager, whose singleton it fetches only when asked, so building
 * the type does not itself create the manager.
 */
package org.jalvifen.jpl.core.mol.monomer.nuc;

import org.jalvifen.jpl.commons.collection.symbol.AbstractSymbol;
import org.jalvifen.jpl.commons.collection.symbol.AbstractSymbolType;
import org.jalvifen.jpl.commons.collection.symbol.DataSymbolRegister;
import org.jalvifen.jpl.commons.collection.symbol.Symbol;
import org.jalvifen.jpl.core.mol.MolecularFormatRegister;

public class DeoxyRiboNucSymbol extends AbstractSymbol<DeoxyRiboNucleotide>
{
	private static final long serialVersionUID = -3616122847621899607L;

	private static final Symbol.SymbolType<DeoxyRiboNucleotide> TYPE = new AbstractSymbolType<DeoxyRiboNucleotide>(
			MolecularFormatRegister.lookupToken("DNUC_TOKEN"), DeoxyRiboNucSymbol.class, MolecularFormatRegister.lookupToken("DNUC_ALPHA_TOKEN"))
	{
		private static final long serialVersionUID = -2817684501734252340L;

		@Override
		public DataSymbolRegister<DeoxyRiboNucleotide> getDataSymbolManager()
		{
			return DeoxyRiboNucManager.getInstance();
		}
	};

	//-----------
	// CONSTRUCTOR

	public DeoxyRiboNucSymbol(char name)
	{
		// Every instance is given the same TYPE, so all of them resolve through one manager.
		super(name, TYPE);
	}

	/**
	 * Accepts any character. But only a few are represented by actual residue molecules.
	 */
	static DeoxyRiboNucSymbol newInstance(char name)
	{
		return new DeoxyRiboNucSymbol(name);
	}

	//---------
	// GETTERS/SETTERS

	public static Symbol.SymbolType<DeoxyRiboNucleotide> getSymbolType()
	{
		return TYPE;
	}
}
