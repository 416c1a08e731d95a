/*
 * Checks PeakListMatcher scores between two small peak lists with a 0.5 tolerance. It covers the
 * shared peak count, intensity products and their normalised form, with and without conflict
 * resolution. It also checks the binned scorers on BinnedPeakList with bins of width 1.
 */
package org.jalvifen.jpl.msmatch;

import static org.junit.Assert.*;

import org.jalvifen.jpl.core.ms.spectrum.BinnedPeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.msmatch.scorer.BinCorrScorer;
import org.jalvifen.jpl.msmatch.scorer.BinNCorrScorer;
import org.jalvifen.jpl.msmatch.scorer.CorrScorer;
import org.jalvifen.jpl.msmatch.scorer.NCorrScorer;
import org.jalvifen.jpl.msmatch.scorer.PeakListMatchScorer;
import org.jalvifen.jpl.msmatch.scorer.SPCScorer;
import org.junit.Test;

public class PeakListMatcherTest {

	// 200 of PL1 lies within 0.5 of 199.9 and 200.3; 200.8 shares bin 200 with 200.3
	private static final PeakList PL1 = new PeakListImpl.Builder(new double[] { 100, 200, 300 })
			.intensities(new double[] { 1, 2, 3 }).build();
	private static final PeakList PL2 = new PeakListImpl.Builder(new double[] { 100.2, 199.9, 200.3, 200.8, 400 })
			.intensities(new double[] { 2, 1, 4, 1, 5 }).build();

	/**
	 * A new matcher is built per score, and conflict resolution, when asked for, is enabled before
	 * getScore.
	 */
	private static double score(PeakList pl1, PeakList pl2, PeakListMatchScorer scorer, boolean resolve) {
		PeakListMatcher matcher = new PeakListMatcher(pl1, pl2, 0.5);
		matcher.setScorer(scorer);
		if (resolve)
			matcher.enableConflictResolution();
		return matcher.getScore();
	}

	@Test
	public void peakListScores() {
		// Without resolution, 100 to 100.2, 200 to 199.9 and 200 to 200.3 all match, giving three
		// pairs.
		assertEquals(3, score(PL1, PL2, SPCScorer.getInstance(), false), 0);
		// The products of the three matched pairs are 1*2, 2*1 and 2*4.
		assertEquals(1 * 2 + 2 * 1 + 2 * 4, score(PL1, PL2, CorrScorer.getInstance(), false), 1e-9);
		// conflict resolution keeps the closest pair of 200: 199.9
		assertEquals(2, score(PL1, PL2, SPCScorer.getInstance(), true), 0);
		assertEquals(1 * 2 + 2 * 1, score(PL1, PL2, CorrScorer.getInstance(), true), 1e-9);
		// The dot product after resolution is 4. The norms are sqrt(1 + 4 + 9) = sqrt 14 and
		// sqrt(4 + 1 + 16 + 1 + 25) = sqrt 47.
		assertEquals(4 / Math.sqrt(14 * 47), score(PL1, PL2, NCorrScorer.getInstance(), true), 1e-9);
	}

	@Test
	public void binnedScores() {
		BinnedPeakList b1 = new BinnedPeakList(PL1, 1.0);
		BinnedPeakList b2 = new BinnedPeakList(PL2, 1.0);
		// Bins of width 1 from 0 to 400 give 401 bins.
		assertEquals(401, b2.getBinNumber());
		// Bin 200 sums 200.3 and 200.8: 4 + 1 = 5.
		assertEquals(5, b2.getIntensityAtBin(200), 0);
		// bin 100: 1*2, bin 200: 2*(4+1); bins 199, 400 (PL2) and 300 (PL1) are unmatched
		assertEquals(12, score(b1, b2, BinCorrScorer.getInstance(), false), 1e-9);
		// The squared norm of PL2 sums bins 100 (4), 199 (1), 200 (25) and 400 (25); PL1 gives 14.
		assertEquals(12 / Math.sqrt(14 * (4 + 1 + 25 + 25)), score(b1, b2, BinNCorrScorer.getInstance(), true), 1e-9);
	}
}
