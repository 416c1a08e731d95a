package org.jalvifen.jpl.core.mol.monomer.aa;

/**
 * Thrown when a letter does not stand for a known amino acid.
 */
public class IllegalAminoAcidException extends Exception
{
	private static final long serialVersionUID = -6672925338911512375L;

	public IllegalAminoAcidException(String message)
	{
		super(message);
	}
}
