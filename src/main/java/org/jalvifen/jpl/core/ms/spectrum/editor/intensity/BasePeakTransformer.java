/*
 * Divides every intensity by the largest one, so [2, 8, 4] becomes [0.25, 1, 0.5]; a null array is
 * returned as is.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Divides the intensities by the base peak intensity.
 */
public class BasePeakTransformer implements Transformer<PeakList, double[]> {

	@Override
	public double[] transform(PeakList spectrum) {

		double intensities[] = spectrum.getIntensities(null);

		if (intensities != null) {

			// The maximum starts at 0, so an array with no positive intensity is left unchanged
			// and division by zero is avoided.
			double basePeakInt = 0;

			for (int i = 0; i < intensities.length; ++i)
				basePeakInt = Math.max(intensities[i], basePeakInt);

			if (basePeakInt > 0) {
				for (int i = 0; i < intensities.length; ++i)
					intensities[i] = intensities[i] / basePeakInt;
			}
		}

		return intensities;
	}

}
