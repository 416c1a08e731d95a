package org.jalvifen.jpl.tools.qm.results;

/**
 * Counts of scores in fixed bins of equal width over [0, 1]; a score of 1 or more falls in the last
 * bin.
 */
public class QMHistogram {

	private final int[] histogram;

	public QMHistogram(int binNumber) {
		histogram = new int[binNumber];
	}

	public void add(double value) {
		histogram[getBinIndex(value)]++;
	}

	int getBinIndex(double value) {
		return Math.min((int) (value * histogram.length), histogram.length - 1);
	}

	public int[] getHistogram() {
		return histogram;
	}

	public double getMidValueAtBin(int bin) {
		return (bin + 0.5) / histogram.length;
	}

	/**
	 * @return the count in the bin of value and in all the bins above it
	 */
	public int getCumulativeCountsAboveValue(double value) {
		int count = 0;
		for (int i = getBinIndex(value); i < histogram.length; i++) {
			count += histogram[i];
		}
		return count;
	}
}
