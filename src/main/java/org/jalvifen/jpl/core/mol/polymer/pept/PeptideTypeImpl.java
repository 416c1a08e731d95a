package org.jalvifen.jpl.core.mol.polymer.pept;

/**
 * The ion types of fragment annotations: the precursor P, the N-terminal fragments a, b, c and the
 * C-terminal fragments x, y, z.
 */
public enum PeptideTypeImpl
{
	P(false, false),

	a(true, false),

	b(true, false),

	c(true, false),

	x(false, true),

	y(false, true),

	z(false, true);


	private final boolean ntFragment;
	private final boolean ctFragment;

	private PeptideTypeImpl(boolean ntFragment, boolean ctFragment)
	{
		this.ntFragment = ntFragment;
		this.ctFragment = ctFragment;
	}

	public boolean isNtFragment()
	{
		return ntFragment;
	}

	public boolean isCtFragment()
	{
		return ctFragment;
	}
}
