/*
 * Returns an array of ones as long as the spectrum's intensity array, or null when the spectrum
 * gives no intensities.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Sets every intensity to 1.
 */
public class HomogeneousTransformer implements Transformer<PeakList, double[]> {

    @Override
    public double[] transform(PeakList spectrum) {

	double intensities[] = spectrum.getIntensities(null);

	if (intensities != null) {

	    for (int i = 0; i < intensities.length; ++i)
		intensities[i] = 1;
	}

	return intensities;
    }

}
