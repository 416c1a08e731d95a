/*
 * Gives each element its monoisotopic and average mass; the constant names are the element symbols
 * that formulas are parsed into, and molecule masses sum these per atom count.
 */
package org.jalvifen.jpl.core.mol.chem.api;

import org.jalvifen.jpl.core.mol.chem.MassCalculator;

/**
 * The chemical elements of the formulas, with their monoisotopic and average masses.
 */
public enum Atom
{
	C(12.0, 12.0107),

	H(1.00782503207, 1.00794),

	N(14.0030740048, 14.0067),

	O(15.99491461956, 15.9994),

	P(30.97376163, 30.973762),

	S(31.97207100, 32.065);


	private final double monoMass;
	private final double averageMass;

	private Atom(double monoMass, double averageMass)
	{
		this.monoMass = monoMass;
		this.averageMass = averageMass;
	}

	public double getMass(MassCalculator.Accuracy accuracy)
	{
		// AVERAGE, and also null, get the average mass.
		return (accuracy == MassCalculator.Accuracy.MONOISOTOPIC) ? monoMass : averageMass;
	}
}
