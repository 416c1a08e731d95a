package org.jalvifen.jpl.core.ms.spectrum.stat;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;

/**
 * How intense the MS2 peaks are, on average, at each fragment m/z and at each mass below the
 * precursor, learnt from MS2 peak lists with precursors.
 * <p>
 * Peaks are put in bins of BIN_WIDTH of fragment m/z and of precursor-relative mass
 * ((precursor m/z - m/z) * charge). The ratio of a bin is its mean relative intensity (intensity /
 * base peak of its list) divided by the mean of these bin means over all the bins of its kind.
 */
public class MS1MS2PeakDistributions implements Serializable {

	private static final long serialVersionUID = -4415960217337453027L;

	/** The width of the bins, in m/z and in mass */
	public static final double BIN_WIDTH = 1.0;

	private final Map<Integer, Double> mzRatios;
	private final Map<Integer, Double> precRatios;

	/**
	 * @param peakLists MS2 peak lists with intensities and a precursor
	 */
	public MS1MS2PeakDistributions(Collection<? extends PeakList> peakLists) {

		// bin -> {sum of relative intensities, peak count}
		Map<Integer, double[]> mzBins = new HashMap<Integer, double[]>();
		Map<Integer, double[]> precBins = new HashMap<Integer, double[]>();

		for (PeakList pl : peakLists) {

			Peak precursor = pl.getPrecursor();
			double[] mzs = pl.getMzs(null);
			double[] intensities = pl.getIntensities(null);

			double basePeak = 0;
			for (double intensity : intensities)
				basePeak = Math.max(basePeak, intensity);
			if (basePeak <= 0)
				continue;

			for (int i = 0; i < mzs.length; i++) {
				double relIntensity = intensities[i] / basePeak;
				add(mzBins, mzBin(mzs[i]), relIntensity);
				add(precBins, precBin(mzs[i], precursor.getCharge(), precursor.getMz()), relIntensity);
			}
		}
		mzRatios = toRatios(mzBins);
		precRatios = toRatios(precBins);
	}

	private static int mzBin(double mz) {
		return (int) Math.floor(mz / BIN_WIDTH);
	}

	private static int precBin(double mz, int charge, double precursorMz) {
		return (int) Math.floor((precursorMz - mz) * charge / BIN_WIDTH);
	}

	private static void add(Map<Integer, double[]> bins, int bin, double value) {
		double[] sumCount = bins.get(bin);
		if (sumCount == null) {
			sumCount = new double[2];
			bins.put(bin, sumCount);
		}
		sumCount[0] += value;
		sumCount[1]++;
	}

	private static Map<Integer, Double> toRatios(Map<Integer, double[]> bins) {

		double sumOfMeans = 0;
		for (double[] sumCount : bins.values())
			sumOfMeans += sumCount[0] / sumCount[1];
		double meanOfMeans = sumOfMeans / bins.size();

		Map<Integer, Double> ratios = new HashMap<Integer, Double>();
		for (Map.Entry<Integer, double[]> e : bins.entrySet())
			ratios.put(e.getKey(), e.getValue()[0] / e.getValue()[1] / meanOfMeans);
		return ratios;
	}

	/**
	 * @return the ratios of all the bins, fragment m/z bins then precursor-relative ones
	 */
	public double[] getRatios() {

		double[] ratios = new double[mzRatios.size() + precRatios.size()];
		int i = 0;
		for (double ratio : mzRatios.values())
			ratios[i++] = ratio;
		for (double ratio : precRatios.values())
			ratios[i++] = ratio;
		return ratios;
	}

	/**
	 * @return the larger ratio of the two bins of the peak (its m/z bin and its
	 *         precursor-relative bin), 0 where neither bin was seen
	 */
	public double computeMaxIntensityRatio(double mz, int charge, double precursorMz) {

		Double mzRatio = mzRatios.get(mzBin(mz));
		Double precRatio = precRatios.get(precBin(mz, charge, precursorMz));

		return Math.max(mzRatio == null ? 0 : mzRatio, precRatio == null ? 0 : precRatio);
	}
}
