/*
 * Checks OverExpressedPeakTransformer using distributions built by MS1MS2PeakDistributions from
 * three lists shifted by 0, 10 and 20 in m/z. Only the base peak at 500.5 is scaled down; the
 * other intensities pass through unchanged.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor.intensity;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.core.ms.spectrum.stat.MS1MS2PeakDistributions;
import org.junit.Test;

public class OverExpressedPeakTransformerTest {

	/** Peak 500.5 is the base peak (100), the others 10 at 200.5 + offset + k. */
	private static PeakList list(int offset) {
		double[] mzs = new double[11];
		double[] ints = new double[11];
		for (int k = 0; k < 10; k++) {
			// Offsets of 10 * i keep the ten small peaks of each list at distinct m/z, while 500.5
			// is shared by all three lists.
			mzs[k] = 200.5 + offset + k;
			ints[k] = 10;
		}
		mzs[10] = 500.5;
		ints[10] = 100;
		PeakImpl prec = new PeakImpl();
		prec.setMz(800.25);
		prec.setCharge(2);
		return new PeakListImpl.Builder(mzs).intensities(ints).precursor(prec).build();
	}

	@Test
	public void alwaysBasePeakIsScaledDown() {
		List<PeakList> lists = new ArrayList<PeakList>();
		for (int i = 0; i < 3; i++)
			lists.add(list(10 * i));
		MS1MS2PeakDistributions dists = new MS1MS2PeakDistributions(lists);

		// transform returns a new intensity array for list 1, compared here index by index with
		// the list's own intensities.
		double[] out = new OverExpressedPeakTransformer(dists).transform(lists.get(1));
		double[] in = lists.get(1).getIntensities(null);
		for (int k = 0; k < 10; k++)
			assertEquals(in[k], out[k], 0);
		// 31 bins with means 0.1 (30) and 1.0: ratio 1 / (4 / 31)
		assertEquals(100 / (31 / 4.0), out[10], 1e-9);
		assertEquals(0, dists.computeMaxIntensityRatio(50, 2, 40), 0);
	}
}
