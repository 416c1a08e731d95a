package org.jalvifen.jpl.core.ms.spectrum.filter;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Keeps the n most intense peaks.
 */
public class NHighestPeaksFilter extends AbstractPeakListFilter {

	private final int n;

	/**
	 * @param n the number of peaks to keep (its integer part)
	 */
	public NHighestPeaksFilter(double n) {
		this.n = (int) n;
	}

	@Override
	protected boolean[] selectPeaks(PeakList peakList) {

		boolean[] kept = new boolean[peakList.size()];
		keepMostIntense(peakList.getIntensities(null), 0, kept.length, n, kept);
		return kept;
	}
}
