package org.jalvifen.jpl.core.mol.polymer.modif;

/**
 * The manager of the modification containers of biopolymers, shared by the whole program.
 */
public final class ModifContainerManager
{
	private static final ModifContainerManager INSTANCE = new ModifContainerManager();

	private ModifContainerManager()
	{
	}

	public static ModifContainerManager getInstance()
	{
		return INSTANCE;
	}
}
