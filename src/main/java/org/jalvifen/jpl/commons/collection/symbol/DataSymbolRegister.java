package org.jalvifen.jpl.commons.collection.symbol;

/**
 * Looks up the data that a symbol character stands for.
 */
public interface DataSymbolRegister<T> {

	/**
	 * @return the data of the given symbol, or null if the symbol stands for nothing
	 */
	T lookup(char symbol);
}
