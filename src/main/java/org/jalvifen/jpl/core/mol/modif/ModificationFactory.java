package org.jalvifen.jpl.core.mol.modif;

/**
 * Makes modifications from their mass shift.
 */
public final class ModificationFactory
{
	private ModificationFactory()
	{
	}

	public static Modification valueOf(double mass)
	{
		return new Modification(mass);
	}
}
