/*
 * Damps peaks by dividing each intensity by a ratio that the distributions object computes from
 * the peak's m/z, the precursor charge and the precursor m/z. A peak is only divided when that
 * ratio is positive and above the threshold. The threshold starts at a percentile of the
 * distributions' ratios, 95 by default, and setRatioThreshold overrides it.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math.stat.StatUtils;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;
import org.jalvifen.jpl.core.ms.spectrum.stat.MS1MS2PeakDistributions;

public class OverExpressedPeakTransformer implements Transformer<PeakList, double[]> {

	Log logger = LogFactory.getLog(OverExpressedPeakTransformer.class);

	private final MS1MS2PeakDistributions dists;

	private double threshold;
	private double[] ratios;

	public static final double DEFAULT_THRESHOLD = 2.0;

	public OverExpressedPeakTransformer(MS1MS2PeakDistributions lib) {
		this(lib, 95);
	}

	public OverExpressedPeakTransformer(final MS1MS2PeakDistributions lib, double percentile) {
		dists = lib;

		ratios = dists.getRatios();
		// Commons Math StatUtils.percentile expects a percentile in (0, 100].
		threshold = StatUtils.percentile(ratios, percentile);
	}

	public void setRatioThreshold(double thresh) {
		threshold = thresh;
	}

	public double getRatioThreshold() {
		return threshold;
	}

	@Override
	public double[] transform(PeakList spectrum) {

		// The spectrum must carry a precursor, whose charge and m/z feed every ratio lookup.
		final Peak precursor = spectrum.getPrecursor();
		final int charge = precursor.getCharge();
		final double precursorMz = precursor.getMz();

		double[] mzs = spectrum.getMzs(null);
		double[] intensities = spectrum.getIntensities(null);

		for (int i = 0; i < mzs.length; ++i) {

			double maxRatio = dists.computeMaxIntensityRatio(mzs[i], charge, precursorMz);

			// With threshold 2, a ratio of 4 turns intensity 100 into 25, while a ratio of 1.5
			// leaves it; the positive test matters only for non-positive thresholds.
			if (maxRatio > 0 && maxRatio > threshold)
				intensities[i] /= maxRatio;
		}

		return intensities;
	}

}
