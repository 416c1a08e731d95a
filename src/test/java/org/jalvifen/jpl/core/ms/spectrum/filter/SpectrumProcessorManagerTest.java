/*
 * Checks that the peak list builder sorts peaks by m/z and moves their annotations along. It also
 * checks that SpectrumProcessorManager applies its filters in the order added. Annotations,
 * precursor and MS level must stay on the surviving peaks.
 */
package org.jalvifen.jpl.core.ms.spectrum.filter;

import static org.junit.Assert.*;

import java.util.Collections;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.commons.collection.Interval;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.junit.Test;

public class SpectrumProcessorManagerTest {

	private static FragmentAnnotation annot(PeptideTypeImpl type, int residues) {
		// Each annotation has the given ion type and residue count and carries no modifications;
		// these are what the filtered list must still hold.
		return new FragmentAnnotation(type, residues, 1, 0, RecordsCount.<Modification> newInstance());
	}

	@Test
	public void filtersKeepOrderAndAnnotations() {
		FragmentAnnotation y1 = annot(PeptideTypeImpl.y, 1), b2 = annot(PeptideTypeImpl.b, 2);
		FragmentAnnotations annots = FragmentAnnotations.newInstance(6);
		// Annotation indices refer to the unsorted input: index 0 is m/z 105, index 2 is 111 and
		// index 3 is 102.
		annots.addAnnotationsAtPeakIndex(Collections.singletonList(y1), 0);
		annots.addAnnotationsAtPeakIndex(Collections.singletonList(b2), 2);
		annots.addAnnotationsAtPeakIndex(Collections.singletonList(annot(PeptideTypeImpl.b, 1)), 3);
		PeakImpl prec = new PeakImpl();
		// unsorted on purpose: the builder sorts by m/z, annotations following
		PeakList pl = new PeakListImpl.Builder(new double[] { 105, 101, 111, 102, 110, 106 })
				.intensities(new double[] { 5, 1, 7, 3, 2, 4 }).annotations(annots).precursor(prec).msLevel(2).build();
		assertArrayEquals(new double[] { 101, 102, 105, 106, 110, 111 }, pl.getMzs(null), 0);
		// After sorting, 105 sits at index 2, so y1 has followed it there.
		assertEquals(y1, pl.getAnnotationsAt(2).get(0));

		PeakListMzFilter mzFilter = PeakListMzFilter.newInstance();
		mzFilter.addInterval(new Interval.Builder(101.5, Double.POSITIVE_INFINITY).build());
		SpectrumProcessorManager manager = new SpectrumProcessorManager();
		// windows of 4: {101, 102} -> 102, {105, 106} -> 105, {110, 111} -> 111; then 101.5+;
		// then the two most intense: 105 and 111
		manager.add(new NPeaksPerWindowFilter(1, 4.0));
		manager.add(mzFilter);
		// The peaks left after the m/z filter are 102 (intensity 3), 105 (5) and 111 (7), and this
		// filter keeps two of them.
		manager.add(new NHighestPeaksFilter(2.0));
		PeakList out = manager.transform(pl);

		assertArrayEquals(new double[] { 105, 111 }, out.getMzs(null), 0);
		assertArrayEquals(new double[] { 5, 7 }, out.getIntensities(null), 0);
		// y1 was on 105 and b2 on 111, so they land at output indices 0 and 1; the b1 annotation
		// on 102 is gone with its peak.
		assertEquals(Collections.singletonList(y1), out.getAnnotationsAt(0));
		assertEquals(Collections.singletonList(b2), out.getAnnotationsAt(1));
		// The precursor must be the same object as the input's, not an equal copy.
		assertSame(prec, out.getPrecursor());
		assertEquals(2, out.getMSLevel());
	}
}
