/*
 * Replaces each intensity with its square root, so 16 becomes 4; unlike the log variant, it
 * expects a non-null intensity array.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

public class SqrtTransformer implements Transformer<PeakList, double[]> {

	@Override
	public double[] transform(PeakList spectrum) {

		double[] intensities = spectrum.getIntensities(null);
		
		for (int i=0; i<intensities.length; ++i) 
			intensities[i] = Math.sqrt(intensities[i]);
	
		return intensities;
	}

}
