package org.jalvifen.jpl.tools.qm.misc;

import static org.junit.Assert.*;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.msmatch.PeakListMatcher;
import org.junit.Test;

public class TransitionScoringTest {

	@Test
	public void matchedPeaksDp() {
		PeakList ls = new PeakListImpl.Builder(new double[] { 300, 400 }).intensities(new double[] { 3, 4 }).build();
		PeakImpl prec = new PeakImpl();
		prec.setMz(250);
		// the filters drop 301 (its 4.0 window has 300.1) and 100 (below the precursor), so the
		// query norm is 10 = the ls norm 5 * 2; conflict resolution matches 300 to 300.1 only
		PeakList qs = new PeakListImpl.Builder(new double[] { 100, 300.1, 301, 400.2 })
				.intensities(new double[] { 50, 6, 1, 8 }).precursor(prec).build();
		PeakListMatcher matcher = new PeakListMatcher(ls, qs, 1.0);
		assertEquals(1.0, TransitionScoring.calculateMatchedPeaksDp(matcher, ls, qs), 1e-9);

		// the peak below the precursor is filtered out before matching too: 4 * 8 / (5 * 8)
		PeakList ls2 = new PeakListImpl.Builder(new double[] { 200, 400 }).intensities(new double[] { 3, 4 }).build();
		PeakList qs2 = new PeakListImpl.Builder(new double[] { 200.1, 400.2 }).intensities(new double[] { 50, 8 })
				.precursor(prec).build();
		assertEquals(0.8, TransitionScoring.calculateMatchedPeaksDp(new PeakListMatcher(ls2, qs2, 1.0), ls2, qs2), 1e-9);
	}
}
