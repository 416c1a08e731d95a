package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Subtracts from each intensity the mean intensity of peaks within mvAvgWindow m/z on either side,
 * so results may be negative.
 */
public class MovingAvgTransformer implements Transformer<PeakList, double[]> {

	/**
	 * Default value in mz unit used to average the input peak intensities
	 */
	private static final double DEFAULT_MV_AVG_WINDOW = 10.0;

	private double mvAvgWindow;

	/**
	 * Default constructor.
	 */
	public MovingAvgTransformer() {
		super();
		mvAvgWindow = DEFAULT_MV_AVG_WINDOW;
	}

	/**
	 * Constructor with the width of the averaging window.
	 * 
	 * @param mvAvgWindow
	 *            Width of the window in mz unit used to average the peak
	 *            intensities
	 */
	public MovingAvgTransformer(double mvAvgWindow) {
		super();
		this.mvAvgWindow = mvAvgWindow;
	}

	@Override
	public double[] transform(PeakList spectrum) {

		double oriInt[] = spectrum.getIntensities(null);
		double masses[] = spectrum.getMzs(null);
		double resultInt[] = spectrum.getIntensities(null);

		int iMax = 0, iMin = 0;

		for (int i = 0; i < masses.length; ++i) {

			double mz = masses[i];

			// Walks left until a peak lies more than the window away; ends at -1 if none does.
			for (iMin = i; iMin >= 0; iMin--) {
				if (mz - masses[iMin] > mvAvgWindow)
					break;
			}

			// Steps back to the first peak inside the window.
			iMin = Math.min(iMin + 1, masses.length - 1);

			for (iMax = i; iMax < masses.length; iMax++) {
				if (masses[iMax] - mz > mvAvgWindow)
					break;
			}

			// Steps back to the last peak inside the window.
			iMax = Math.max(iMax - 1, 0);

			int cnt = 0;
			double avgI = 0;

			for (int j = iMin; j <= iMax; ++j) {

				avgI += oriInt[j];
				cnt++;
			}

			// The window always includes peak i itself, so cnt is at least 1. For intensities 2,
			// 4, 6 all in range, peak 2 gives 2 - 4 = -2.
			resultInt[i] = oriInt[i] - avgI / cnt;
		}

		return resultInt;
	}

}
