/*
 * Checks IntensityTransformer on a four-peak list. It covers the log, base-peak, homogeneous,
 * square-root, rank and moving-average modes. It also checks that the source list stays unchanged
 * unless on-place edition is enabled, and that invalid results or lists without intensities are
 * rejected.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor;

import static org.junit.Assert.*;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.junit.Test;

public class IntensityTransformerTest {

	private static final double[] MZS = { 100, 105, 110, 130 };

	private static PeakList list(double... ints) {
		// The intensity check is disabled so that a negative value such as -1 reaches the
		// transformer in invalidResultsAndLists.
		return new PeakListImpl.Builder(MZS).intensities(ints).intensityCheckDisabled().build();
	}

	private static double[] run(IntensityTransformer t, PeakList pl) {
		return t.transform(pl).getIntensities(null);
	}

	@Test
	public void transformations() {
		PeakList pl = list(99, 4, 16, 1);
		// The default mode gives log(x + 1): 99 becomes log 100 and 4 becomes log 5.
		assertArrayEquals(new double[] { Math.log(100), Math.log(5), Math.log(17), Math.log(2) },
				run(new IntensityTransformer(), pl), 1e-9);
		assertArrayEquals(new double[] { 1, 4 / 99.0, 16 / 99.0, 1 / 99.0 }, run(new IntensityTransformer(IntensityTransformer.BASE_PEAK), pl), 1e-9);
		assertArrayEquals(new double[] { 1, 1, 1, 1 }, run(new IntensityTransformer(IntensityTransformer.HOMOGENEOUS), pl), 0);

		IntensityTransformer sqrt = new IntensityTransformer(IntensityTransformer.SQRT);
		sqrt.setScale(2);
		// Each value is the square root times the scale 2: sqrt(16) * 2 = 8 and sqrt(1) * 2 = 2.
		assertArrayEquals(new double[] { 2 * Math.sqrt(99), 4, 8, 2 }, run(sqrt, pl), 1e-9);

		IntensityTransformer rank = new IntensityTransformer();
		rank.setNrOfRankedPeaks(2);
		// With two ranked peaks, 99 gets 1 and 16 gets .75, while 4 and 1, outside the top two,
		// share .25.
		assertArrayEquals(new double[] { 1, .25, .75, .25 }, run(rank, pl), 1e-9);

		// window 10: 100, 105 and 110 see each other, 130 only itself; negative results are kept
		IntensityTransformer avg = new IntensityTransformer();
		avg.setMvAvgWindow(10);
		// The first three peaks each lose the window mean (99 + 4 + 16) / 3 = 119/3; the 130 peak
		// alone minus itself gives 0.
		assertArrayEquals(new double[] { 99 - 119 / 3.0, 4 - 119 / 3.0, 16 - 119 / 3.0, 0 }, run(avg, pl), 1e-9);
		// the source is left as it was
		assertEquals(99, pl.getIntensityAt(0), 0);
	}

	@Test
	public void onPlaceEditionChangesTheGivenList() {
		PeakList pl = list(4, 9, 16, 25);
		IntensityTransformer sqrt = new IntensityTransformer(IntensityTransformer.SQRT);
		sqrt.enableOnPlaceEdition();
		// On-place edition returns the same instance and writes the square roots into it.
		assertSame(pl, sqrt.transform(pl));
		assertArrayEquals(new double[] { 2, 3, 4, 5 }, pl.getIntensities(null), 0);

		IntensityTransformer avg = new IntensityTransformer(IntensityTransformer.MOVING_AVG);
		avg.enableOnPlaceEdition();
		avg.transform(pl);
		// The list now holds square roots, and the moving-average result overwrites peak 0 with a
		// negative value.
		assertTrue(pl.getIntensityAt(0) < 0);
	}

	@Test
	public void invalidResultsAndLists() {
		// A negative intensity makes the square-root transform return null rather than throw.
		assertNull(new IntensityTransformer(IntensityTransformer.SQRT).transform(list(4, -1, 1, 1)));
		try {
			// Transforming a list built without intensities throws UnsupportedOperationException.
			new IntensityTransformer().transform(new PeakListImpl.Builder(MZS).build());
			fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			// Without intensityCheckDisabled, the builder rejects a NaN intensity with
			// InvalidPeakException.
			new PeakListImpl.Builder(MZS).intensities(new double[] { 1, Double.NaN, 1, 1 }).build();
			fail();
		} catch (InvalidPeakException e) {
		}
	}
}
