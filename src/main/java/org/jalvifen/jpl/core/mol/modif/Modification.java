package org.jalvifen.jpl.core.mol.modif;

import java.io.Serializable;
import java.util.Locale;

/**
 * A modification known by its mass shift only: two modifications of the same mass are equal.
 */
public final class Modification implements Serializable
{
	private static final long serialVersionUID = 6151947624125837460L;

	private final double mass;

	Modification(double mass)
	{
		this.mass = mass;
	}

	public double getMass()
	{
		return mass;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Modification))
			return false;
		return Double.compare(mass, ((Modification) o).mass) == 0;
	}

	@Override
	public int hashCode()
	{
		return Double.valueOf(mass).hashCode();
	}

	/**
	 * @return the signed mass with 3 decimals, e.g. "+79.966" or "-18.011"
	 */
	@Override
	public String toString()
	{
		return String.format(Locale.US, "%+.3f", mass);
	}
}
