/*
 * Keeps the peaks whose m/z is contained in at least one of the added intervals; the base filter
 * then copies those peaks into a new list.
 */
package org.jalvifen.jpl.core.ms.spectrum.filter;

import java.util.ArrayList;
import java.util.List;

import org.jalvifen.jpl.commons.collection.Interval;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * Keeps the peaks whose m/z lies in one of the given intervals (none without interval).
 */
public class PeakListMzFilter extends AbstractPeakListFilter {

	private final List<Interval> intervals = new ArrayList<Interval>();

	private PeakListMzFilter() {
	}

	public static PeakListMzFilter newInstance() {
		return new PeakListMzFilter();
	}

	public void addInterval(Interval interval) {
		intervals.add(interval);
	}

	@Override
	protected boolean[] selectPeaks(PeakList peakList) {

		double[] mzs = peakList.getMzs(null);
		boolean[] kept = new boolean[mzs.length];

		// Overlapping intervals only set the same flag again; with no interval added every flag
		// stays false, so the result has no peaks.
		for (int i = 0; i < mzs.length; i++)
			for (Interval interval : intervals)
				if (interval.contains(mzs[i]))
					kept[i] = true;
		return kept;
	}
}
