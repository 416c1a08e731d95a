package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.commons.collection.PrimitiveArrayUtils;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Replaces intensities by their rank fraction in ascending order; the strongest peak gets 1.0.
 */
public class RankTransformer implements Transformer<PeakList, double[]> {

	/**
	 * Default value when no other value is explicitly set
	 */
	private static final int DEFAULT_NR_OF_RANKED_PEAKS = -1;

	private int nrOfRankedPeaks;
	
	public RankTransformer() {
		super();
		nrOfRankedPeaks = DEFAULT_NR_OF_RANKED_PEAKS;
	}

	public RankTransformer(int nrOfRankedPeaks) {
		super();
		this.nrOfRankedPeaks = nrOfRankedPeaks;
	}
	
	@Override
	public double[] transform(PeakList spectrum) {

		double[] intensities = spectrum.getIntensities(null);
		// TODO different behavior in case of equal intensities (i.e. 0)

		int idx[] = PrimitiveArrayUtils.sortIndexesUp(intensities);

		// a non positive setting ranks all the peaks of this spectrum
		int nrOfRanked = nrOfRankedPeaks;
		// For example, with 4 peaks and 2 ranked, the two weakest get 0.25 and the others 0.75 and
		// 1.0.
		if (nrOfRanked <= 0) {
			nrOfRanked = intensities.length;
		}

		for (int i = 0; i < intensities.length; i++) {

			// Only the nrOfRanked strongest peaks keep distinct ranks; weaker ones all get the
			// lowest value.
			if (i >= intensities.length - nrOfRanked)
				intensities[idx[i]] = (i + 1.0) / intensities.length;
			else
				intensities[idx[i]] = 1.0 / intensities.length;
		}

		return intensities;
	}

	public void setNrOfRankedPeaks(int nrOfRankedPeaks) {
		this.nrOfRankedPeaks = nrOfRankedPeaks;
	}
}
