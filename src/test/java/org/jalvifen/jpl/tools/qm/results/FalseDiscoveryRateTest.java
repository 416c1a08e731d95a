/*
 * Checks that FalseDiscoveryRate turns each query's best match into target and decoy counts and
 * q-values, kept apart for normal matches (addMatch) and OMS matches (addOMSMatch). A match counts
 * as a decoy when its library spectrum's precursor carries " Protein=DECOY_P1" rather than "
 * Protein=P1". Each helper builds on the one before: spectrum makes a one-peak 500 m/z 2+
 * spectrum, match pairs a target query spectrum with that library spectrum, and query wraps one
 * match in a list.
 */
package org.jalvifen.jpl.tools.qm.results;

import static org.junit.Assert.assertEquals;

import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.MassSpectrumImpl;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;
import org.junit.Test;

public class FalseDiscoveryRateTest {

	private static MassSpectrum spectrum(boolean decoy) {
		PeakImpl precursor = new PeakImpl();
		precursor.setMz(500);
		precursor.setCharge(2);
		QMPrecursor qmPrecursor = new QMPrecursor(precursor, decoy ? " Protein=DECOY_P1" : " Protein=P1", "t", 0);
		return new MassSpectrumImpl.Builder(1, 1).peakList(new PeakListImpl.Builder(new double[] { 100 })
				.intensities(new double[] { 1 }).precursor(qmPrecursor).msLevel(2).build()).build();
	}

	private static LibrarySearchMatch match(double score, boolean decoy) {
		// The query side is always a target; only the library side decides decoy status.
		return new LibrarySearchMatch(spectrum(false), spectrum(decoy), score, 0, 0, score, null);
	}

	private static QueryMatchList query(double score, boolean decoy, boolean oms) {
		// The list keeps at most two matches, best first, as the test below shows.
		QueryMatchList qml = new QueryMatchList(2);
		if (oms) {
			qml.addOMSMatch(match(score, decoy));
		} else {
			qml.addMatch(match(score, decoy));
		}
		return qml;
	}

	@Test
	public void qValuesFromTheBestMatchOfEachQuery() {
		FalseDiscoveryRate fdr = new FalseDiscoveryRate();
		for (double t : new double[] { 0.95, 0.85, 0.75, 0.55 }) {
			fdr.add(query(t, false, false));
		}
		fdr.add(query(0.80, true, false));
		fdr.add(query(0.50, true, false));
		// a decoy below the best match does not count, and the list keeps only two, best first
		QueryMatchList qml = query(0.60, true, false);
		qml.addMatch(match(0.3, false));
		qml.addMatch(match(0.65, false));
		assertEquals(0.65, qml.getMatches().get(0).getScore(), 0);
		assertEquals(2, qml.getMatches().size());
		fdr.add(qml);

		// thresholds at or below the score: 0.80 -> 1/2, 0.75 -> 1/3, 0.65 -> 1/4, 0.55 -> 1/5
		assertEquals(0.0, fdr.getNoOmsQval(0.95), 1e-9);
		// The q-value is the lowest rate over thresholds at or below the score, so at 0.80 it is
		// min(1/2, 1/3, 1/4, 1/5) = 0.2.
		assertEquals(0.2, fdr.getNoOmsQval(0.80), 1e-9);
		assertEquals(0.2, fdr.getNoOmsQval(0.55), 1e-9);
		// At 0.50 both decoys and all five best targets count: 2 / 5.
		assertEquals(2.0 / 5, fdr.getNoOmsQval(0.50), 1e-9);
		// The count includes a score equal to the value: 0.95 and 0.85.
		assertEquals(2, fdr.getNoOmsHistTarget().getCumulativeCountsAboveValue(0.85));
		// nothing in the OMS lists: no target, q-value 0
		assertEquals(0.0, fdr.getOmsQval(0.5), 0);

		// more decoys than targets: at most 1; decoys above the last target: 1
		FalseDiscoveryRate oms = new FalseDiscoveryRate();
		oms.add(query(0.2, false, true));
		for (double d : new double[] { 0.1, 0.3, 0.4 }) {
			oms.add(query(d, true, true));
		}
		// At 0.2 there are two decoys (0.3, 0.4) for one target, giving 2, which is capped at 1.
		assertEquals(1.0, oms.getOmsQval(0.2), 0);
		assertEquals(1.0, oms.getOmsQval(0.35), 0);
		// Data added only as OMS matches leaves the normal q-value at 0.
		assertEquals(0.0, oms.getNoOmsQval(0.2), 0);
	}
}
