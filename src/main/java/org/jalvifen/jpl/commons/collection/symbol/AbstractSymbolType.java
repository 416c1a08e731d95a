package org.jalvifen.jpl.commons.collection.symbol;

/**
 * A symbol type named after its kind of symbols and the alphabet they belong to; the subclass
 * tells where the data of the symbols are registered.
 */
public abstract class AbstractSymbolType<T> implements Symbol.SymbolType<T> {

	private static final long serialVersionUID = 3346010866338226417L;

	private final String name;
	private final Class<?> symbolClass;
	private final String alphabetName;

	/**
	 * @param name the name of the type, e.g. "dnuc"
	 * @param symbolClass the class of the symbols of this type
	 * @param alphabetName the name of the alphabet, e.g. "dna"
	 */
	protected AbstractSymbolType(String name, Class<?> symbolClass, String alphabetName) {
		this.name = name;
		this.symbolClass = symbolClass;
		this.alphabetName = alphabetName;
	}

	@Override
	public abstract DataSymbolRegister<T> getDataSymbolManager();

	@Override
	public String toString() {
		return name + " (" + symbolClass.getSimpleName() + ", alphabet " + alphabetName + ")";
	}
}
