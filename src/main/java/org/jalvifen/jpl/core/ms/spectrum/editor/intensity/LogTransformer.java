/*
 * Replaces each intensity with the natural log of 1 plus it, so 0 stays 0 and 9 becomes about
 * 2.30; null passes through.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

public class LogTransformer implements Transformer<PeakList, double[]> {

	@Override
	public double[] transform(PeakList spectrum) {

		double[] intensities = spectrum.getIntensities(null);
		
		if (intensities != null) {
			
			for (int i=0; i<intensities.length; ++i)
				intensities[i] = Math.log(1 + intensities[i]);
		}
		
		return intensities;
	}

}
