package org.jalvifen.jpl.core.mol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jalvifen.jpl.commons.collection.symbol.DataSymbolRegister;
import org.jalvifen.jpl.commons.collection.symbol.Symbol;
import org.jalvifen.jpl.core.mol.chem.api.Molecule;

/**
 * Registers the molecules that the symbols of a type stand for. The map of the molecules may be
 * left null by a subclass: it is then built with {@link #createDataMap()} at the first lookup.
 */
public abstract class AbstractMolecularSymbolManager<T extends Molecule> implements DataSymbolRegister<T>, Serializable
{
	private static final long serialVersionUID = -3203521617843460457L;

	private final Symbol.SymbolType<T> symbolType;

	/** The molecules by symbol; null until the first lookup if the subclass wants it so. */
	protected Map<Character, T> molecularMap;

	protected AbstractMolecularSymbolManager(Symbol.SymbolType<T> symbolType)
	{
		this.symbolType = symbolType;
		this.molecularMap = new HashMap<Character, T>();
	}

	/**
	 * @return the new map of the molecules by symbol
	 */
	public abstract Map<Character, T> createDataMap();

	/**
	 * @return the molecule of the symbol, or null if the symbol stands for none
	 */
	@Override
	public synchronized T lookup(char symbol)
	{
		if (molecularMap == null)
		{
			molecularMap = createDataMap();
		}
		return molecularMap.get(symbol);
	}

	@Override
	public String toString()
	{
		return "manager of " + symbolType;
	}
}
