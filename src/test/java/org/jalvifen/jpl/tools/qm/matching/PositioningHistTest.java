/*
 * Builds a PEPTIDEK 2+ library spectrum annotated with b and y ions, and a query whose y ions are
 * shifted by +16, then runs OpenModMatcherBgTest on the pair. The test checks the aligned spectrum
 * and the count of matched sequence ions. It then exports the positioning and background
 * histograms with PositioningHistExport and checks the written file's header, histogram row and
 * row widths.
 */
package org.jalvifen.jpl.tools.qm.matching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.tools.qm.export.PositioningHistExport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PositioningHistTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** PEPTIDEK 2+: b2 y2 b3 y3 b4 y4 y5 y6 */
	static final double[] LIB_MZS = { 227.10, 276.16, 324.16, 391.19, 425.20, 504.27, 605.31, 702.37 };
	/** the same with the y ions shifted by +16 */
	static final double[] QUERY_MZS = { 227.10, 292.16, 324.16, 407.19, 425.20, 520.27, 621.31, 718.37 };
	/**
	 * Both spectra share these intensities, so they differ only in the m/z of the y ions.
	 */
	static final double[] INTENSITIES = { 10, 20, 30, 40, 50, 60, 70, 80 };

	@Test
	public void positioningHistogramAndBackgroundExport() throws Exception {
		String[] ions = { "b2", "y2", "b3", "y3", "b4", "y4", "y5", "y6" };
		FragmentAnnotations annots = FragmentAnnotations.newInstance(ions.length);
		for (int i = 0; i < ions.length; i++) {
			// The first character gives the ion type and the rest gives the number, e.g. "y6"
			// becomes type y with number 6; the annotation is attached to peak i.
			FragmentAnnotation annot = new FragmentAnnotation(PeptideTypeImpl.valueOf(ions[i].substring(0, 1)),
					Integer.parseInt(ions[i].substring(1)), 1, 0, RecordsCount.newInstance());
			annots.addAnnotationsAtPeakIndex(Arrays.asList(annot), i);
		}
		PeakImpl precursor = new PeakImpl();
		precursor.setMz(464.75);
		precursor.setCharge(2);
		precursor.setPeptide(new Peptide.Builder("PEPTIDEK").build());
		PeakList lib = new PeakListImpl.Builder(LIB_MZS).intensities(INTENSITIES).annotations(annots)
				.precursor(precursor).msLevel(2).build();
		PeakList query = new PeakListImpl.Builder(QUERY_MZS).intensities(INTENSITIES).msLevel(2).build();

		// 929.5 equals 2 × 464.75, and 16.0 equals the shift applied to the query's y ions.
		OpenModMatcherBgTest matcher = new OpenModMatcherBgTest(query, lib, 2, 929.5, 16.0, 0.5);
		assertArrayEquals(QUERY_MZS, matcher.getAlignedSpectrum().getMzs(null), 1e-9);
		// All eight ions match, so the shifted y ions are counted as well as the unshifted b ions.
		assertEquals(8, matcher.getMatchedSequenceIons());

		// The root path plus a separator works as a prefix, and the file is named after the last
		// argument: "PEPTIDE[+16]K.txt".
		PositioningHistExport.writeFile(tmp.getRoot() + File.separator, matcher.getPosHist(),
				matcher.getBgPosHist(), "PEPTIDEK", "PEPTIDE[+16]K");
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "PEPTIDE[+16]K.txt").toPath());
		assertEquals("P\tE\tP\tT\tI\tD\tE\tK", lines.get(0));
		// b ions count up the N-terminal residues, shifted y ions count down the C-terminal ones
		assertEquals("3\t3\t1\t-1\t-3\t-4\t-5\t-5", lines.get(1));
		// 1002 lines: the residue header, the histogram row and 1000 further rows, each with one
		// column per residue of PEPTIDEK.
		assertEquals(1002, lines.size());
		for (String row : lines.subList(2, lines.size())) {
			assertEquals(8, row.split("\t").length);
		}
	}
}
