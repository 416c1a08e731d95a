package org.jalvifen.jpl.commons.collection.symbol;

import java.io.Serializable;

/**
 * A one-character symbol standing for data of type T.
 */
public interface Symbol<T> extends Serializable {

	char getName();

	SymbolType<T> getType();

	/**
	 * The kind of a symbol, which knows where its data are registered.
	 */
	public interface SymbolType<T> extends Serializable {

		DataSymbolRegister<T> getDataSymbolManager();
	}
}
