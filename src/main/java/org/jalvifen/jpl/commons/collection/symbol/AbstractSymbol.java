/*
 * Holds a symbol's character and its type, both fixed at construction; the type leads to the
 * register where the data the character stands for are looked up.
 */
package org.jalvifen.jpl.commons.collection.symbol;

/**
 * A symbol made of its character and its type.
 */
public abstract class AbstractSymbol<T> implements Symbol<T> {

	private static final long serialVersionUID = -7786062153316480717L;

	private final char name;
	private final Symbol.SymbolType<T> type;

	/**
	 * Only subclasses can create symbols.
	 */
	protected AbstractSymbol(char name, Symbol.SymbolType<T> type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public char getName() {
		return name;
	}

	@Override
	public Symbol.SymbolType<T> getType() {
		return type;
	}

	@Override
	public String toString() {
		// Gives the bare character, without its type.
		return String.valueOf(name);
	}
}
