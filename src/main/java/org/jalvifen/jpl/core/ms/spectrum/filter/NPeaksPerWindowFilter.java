package org.jalvifen.jpl.core.ms.spectrum.filter;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Keeps the n most intense peaks of each m/z window [k*width, (k+1)*width).
 */
public class NPeaksPerWindowFilter extends AbstractPeakListFilter {

	private final int n;
	private final double width;

	public NPeaksPerWindowFilter(int n, double width) {
		this.n = n;
		this.width = width;
	}

	@Override
	protected boolean[] selectPeaks(PeakList peakList) {

		double[] mzs = peakList.getMzs(null);
		double[] intensities = peakList.getIntensities(null);
		boolean[] kept = new boolean[mzs.length];

		// the peaks are in m/z order, so each window is a run of consecutive peaks
		int from = 0;
		while (from < mzs.length) {
			double window = Math.floor(mzs[from] / width);
			int to = from + 1;
			while (to < mzs.length && Math.floor(mzs[to] / width) == window)
				to++;
			keepMostIntense(intensities, from, to, n, kept);
			from = to;
		}
		return kept;
	}
}
