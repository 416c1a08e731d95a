package org.jalvifen.jpl.tools.qm.misc;

import org.jalvifen.jpl.commons.collection.Interval;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.filter.NHighestPeaksFilter;
import org.jalvifen.jpl.core.ms.spectrum.filter.NPeaksPerWindowFilter;
import org.jalvifen.jpl.core.ms.spectrum.filter.PeakListMzFilter;
import org.jalvifen.jpl.core.ms.spectrum.filter.SpectrumProcessorManager;
import org.jalvifen.jpl.msmatch.PeakListMatcher;
import org.jalvifen.jpl.msmatch.scorer.CorrScorer;

/**
 * 
 * @class org.jalvifen.jpl.tools.qm.misc.TransitionScoring
 */
public class TransitionScoring {

	/**
	 * Calculates the correlation score DP between a peak list and a query spectrum based on the number of peaks which are matched.
	 * 
	 * @param matcher
	 * @param ls
	 * @param qs
	 * @return
	 */
	public static double calculateMatchedPeaksDp(final PeakListMatcher matcher, PeakList ls, PeakList qs) {

		final NPeaksPerWindowFilter filter1 = new NPeaksPerWindowFilter(1, 4.0);
		final PeakListMzFilter filter2 = PeakListMzFilter.newInstance();
		// This runs outside the try, so a query without a precursor is not turned into a NaN score.
		filter2.addInterval(new Interval.Builder(qs.getPrecursor().getMz(), Double.POSITIVE_INFINITY).build());
		final NHighestPeaksFilter filter3 = new NHighestPeaksFilter(5.0);
		final SpectrumProcessorManager filterManager = new SpectrumProcessorManager();

		// Filters apply in the order added: one peak per 4.0 m/z window, then only peaks at or
		// above the precursor m/z, then the highest-peaks filter.
		filterManager.add(filter1);
		filterManager.add(filter2);
		filterManager.add(filter3);
		try {
			qs = filterManager.transform(qs);
			matcher.setPeakLists(ls, qs);

			// setting scoring function => cross correlation
			matcher.setScorer(CorrScorer.getInstance());
			matcher.enableConflictResolution();


			double lsQuadSum = 0;
			for(int k = 0; k < ls.size(); k++) {
				final double intensity = ls.getIntensityAt(k);
				lsQuadSum += intensity * intensity;
			}
			double qsQuadSum = 0;
			for(int k = 0; k < qs.size(); k++) {
				final double intensity = qs.getIntensityAt(k);
				qsQuadSum += intensity * intensity;
			}
			// The score is divided by the product of both intensity norms. For ls {3,4} and qs
			// {6,8}, sqrt(25 * 100) = 50, so a score of 50 gives 1.0.
			final double quadSum = Math.sqrt(qsQuadSum * lsQuadSum);

			// If either list has no peaks, quadSum is 0. Double division then gives NaN or
			// Infinity rather than an exception.
			return matcher.getScore() / quadSum;
		} catch(final Exception e) {
			System.err.println(e.getMessage() + ": cannot score the peak lists");
			return Double.NaN;
		}

	}
}
