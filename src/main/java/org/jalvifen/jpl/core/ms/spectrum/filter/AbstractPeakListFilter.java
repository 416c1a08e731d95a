package org.jalvifen.jpl.core.ms.spectrum.filter;

import java.util.Arrays;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.editor.AbstractPeakListEditor;

/**
 * Base of the filters: builds a new peak list with the selected peaks in m/z order, keeping their
 * intensities and annotations, the precursor and the MS level.
 */
public abstract class AbstractPeakListFilter extends AbstractPeakListEditor {

	/**
	 * @return for each peak of peakList, true to keep it
	 */
	protected abstract boolean[] selectPeaks(PeakList peakList);

	@Override
	public PeakList processMSPeakList(PeakList peakList) {

		boolean[] kept = selectPeaks(peakList);

		int count = 0;
		for (boolean k : kept)
			if (k)
				count++;

		double[] mzs = peakList.getMzs(null);
		double[] intensities = peakList.getIntensities(null);
		double[] keptMzs = new double[count];
		double[] keptInts = (intensities == null) ? null : new double[count];
		FragmentAnnotations annots = FragmentAnnotations.newInstance(count);

		int j = 0;
		for (int i = 0; i < kept.length; i++) {
			if (kept[i]) {
				keptMzs[j] = mzs[i];
				if (keptInts != null)
					keptInts[j] = intensities[i];
				annots.addAnnotationsAtPeakIndex(peakList.getAnnotationsAt(i), j);
				j++;
			}
		}

		// the kept intensities were accepted by the source list already (a moving average may
		// have made them negative)
		return new PeakListImpl.Builder(keptMzs).intensities(keptInts).annotations(annots)
				.precursor(peakList.getPrecursor()).msLevel(peakList.getMSLevel())
				.intensityCheckDisabled().build();
	}

	/**
	 * Marks in kept the n most intense peaks among the indices from..to-1 (the lower index first
	 * on equal intensities).
	 */
	static void keepMostIntense(double[] intensities, int from, int to, int n, boolean[] kept) {
		Integer[] idx = new Integer[to - from];
		for (int i = 0; i < idx.length; i++)
			idx[i] = from + i;
		Arrays.sort(idx, (a, b) -> Double.compare(intensities[b], intensities[a]));
		for (int i = 0; i < Math.min(n, idx.length); i++)
			kept[idx[i]] = true;
	}
}
