/*
 * Runs QuickMod end to end on a small spectral library and MGF queries written into a temporary
 * folder, then checks its text, chart and pepXML outputs. SerializeLibrary must run first, since
 * the search reads the .hms file named by libraryPath. The tests also check the precursor and
 * modification windows that sort pairs into the no-OMS and OMS lists. Finally, they check that a
 * library path must name an .hms file.
 */
package org.jalvifen.jpl.tools.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jalvifen.jpl.tools.qm.library.LibraryContainerException;
import org.jalvifen.jpl.tools.qm.library.LibraryContainerHms;
import org.jalvifen.jpl.tools.qm.library.SerializeLibrary;
import org.jalvifen.jpl.tools.qm.params.SearchParams;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class QuickModSearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Pairs of fragment m/z and ion label for PEPTIDEK; the shifted query tells b and y ions apart
	 * by the label's first letter.
	 */
	private static final String[] LIB_PEAKS = { "227.10", "b2", "276.16", "y2", "324.16", "b3", "391.19", "y3",
			"425.20", "b4", "504.27", "y4", "605.31", "y5", "702.37", "y6" };

	private static String libEntry(String name, String mz, String protein, String peaks) {
		// NumPeaks is the number of lines in peaks.
		return "Name: " + name + "/2\nPrecursorMZ: " + mz + "\nComment: Spec=Consensus Protein=" + protein
				+ "\nNumPeaks: " + peaks.split("\n").length + "\n" + peaks + "\n";
	}

	private static String mgfEntry(String title, String mz, String peaks) {
		// Each query has charge 2+, and peaks must end with a newline before END IONS.
		return "BEGIN IONS\nTITLE=" + title + "\nPEPMASS=" + mz + "\nCHARGE=2+\n" + peaks + "END IONS\n";
	}

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void searchWritesTextChartsAndPepXml() throws Exception {
		StringBuilder lib = new StringBuilder(), same = new StringBuilder(), shifted = new StringBuilder();
		for (int i = 0; i < LIB_PEAKS.length; i += 2) {
			String ion = LIB_PEAKS[i + 1];
			double mz = Double.parseDouble(LIB_PEAKS[i]);
			// Intensity 10 * (i + 2) gives 20, 40, ... 160, the same in library and query, so q1
			// scores a dot product of 1.0.
			lib.append(mz).append('\t').append(10 * (i + 2)).append('\t').append(ion).append("/0.0\n");
			same.append(mz).append(' ').append(10 * (i + 2)).append('\n');
			// Query q2 moves every y ion up by 16 and keeps the b ions where they are.
			shifted.append(ion.startsWith("y") ? mz + 16 : mz).append(' ').append(10 * (i + 2)).append('\n');
		}
		String decoyPeaks = "180.0\t10\t?\n340.0\t20\t?\n460.0\t30\t?\n560.0\t40\t?";
		// The decoy precursor 470.0 is 5.25 m/z above q1, which is 10.5 Da at charge 2, so q1
		// pairs with it at delta -10.5.
		write("lib.sptxt", libEntry("PEPTIDEK", "464.75", "P1", lib.toString().trim())
				+ "\n" + libEntry("EDITPEPK", "470.0", "DECOY_P1", decoyPeaks));
		// q2 is 8 m/z above the library, 16 Da at charge 2. That is inside the modification
		// tolerance of 50 but outside the precursor tolerance.
		File mgf = write("queries.mgf", mgfEntry("q1", "464.75", same.toString())
				+ mgfEntry("q2", "472.75", shifted.toString()));
		// Writes lib.hms into the temporary folder, which libraryPath below names.
		SerializeLibrary.serialize(new File(tmp.getRoot(), "lib.sptxt").getPath(), 10, tmp.getRoot().getPath());
		File res = tmp.newFolder("res");
		File params = write("search.params", "precursorMzTol = 0.5\nfragmentMzTol = 0.5\nmodificationMassTol = 50\n"
				+ "targetedModificationMasses =\npeaksPerWindow = 10\nwindowSize = 100\nminPrecCharge = 2\n"
				+ "maxPrecCharge = 3\nminSpectraCorrelation = 0\noms = yes\nscoreWeights = 1:0:0\n"
				+ "intensityTransformation = 1\nlibraryBatchSize = 10\nqueryBatchSize = 10\nscoreThreshold = 0\n"
				+ "fdrCutOff = 0.01\ncandidatesPerSpectrum = 2\ncreateFDRPlots = yes\npepXmlExport = yes\n"
				+ "enableProgressbar = no\nresultsFileLabel =\nresultsDirectory = " + res + "\nlibraryPath = "
				+ new File(tmp.getRoot(), "lib.hms") + "\nexpDataPath = " + mgf + "\n");

		assertEquals(0, QuickMod.run(new String[] { "-i", params.getPath() }));

		// Output names join the query file name and the library name with _to_.
		String base = res + File.separator + "queries_to_lib";
		assertTrue(new File(base + ".hser").isFile());
		// spectrum peptide posHist precursorMz charge deltaMass protein dp allIonCov seqIonCov score qval rank decoy
		List<String> noOms = Files.readAllLines(new File(base + ".txt").toPath());
		// A header line plus q1 only, since q2 is 16 Da away, outside the precursor window.
		assertEquals(2, noOms.size());
		// Identical spectra give delta mass 0.0 and dot product 1.0, and posHist is NA for this
		// unmodified match.
		assertEquals("q1\tPEPTIDEK\tNA\t464.75\t2\t0.0\tP1\t1.0\t1.0\t1.0\t1.0\t0.0\t1\tfalse", noOms.get(1));
		List<String> oms = Files.readAllLines(new File(base + "_OMS.txt").toPath());
		// The header plus four matches, two per query, as candidatesPerSpectrum = 2 allows.
		assertEquals(5, oms.size());
		assertTrue(oms.get(1), oms.get(1).startsWith("q1\tPEPTIDEK\t"));
		assertTrue(oms.get(2),
				oms.get(2).matches("q1\tE\\[-10\\.5[0]*\\]DITPEPK\t0(:0)*\t464.75\t2\t-10.5\tDECOY_P1\t0.0\t.*\t2\ttrue"));
		assertTrue(oms.get(3), oms.get(3).matches(
				"q2\tPEPTIDE\\[\\+16[.0]*\\]K\t3:3:1:-1:-3:-4:-5:-5\t472.75\t2\t16.0\tP1\t1.0\t1.0\t1.0\t1.0\t0.0\t1\tfalse"));

		File[] jpegs = res.listFiles((dir, name) -> name.endsWith(".jpg"));
		// At least five JPEG charts are expected, and the FDR 0.01 delta-mass histogram must be
		// among them and not empty.
		assertTrue(jpegs.length >= 5);
		assertTrue(new File(base + "_Delta_Mass_Histogtam_FDR_0.01.jpg").length() > 0);

		Document pepXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(base + ".pep.xml"));
		// q1 has an OMS and a no-OMS query, q2 an OMS one
		assertEquals(3, pepXml.getElementsByTagName("spectrum_query").getLength());
		// One hit per match line of the two text files, headers aside: 1 no-OMS plus 4 OMS.
		assertEquals(5, pepXml.getElementsByTagName("search_hit").getLength());
		assertEquals(1, pepXml.getElementsByTagName("search_summary").getLength());
	}

	@Test
	public void deltaMassOfAThousand() throws Exception {
		write("far.sptxt", libEntry("PEPTIDEK", "464.75", "P1", "227.10\t20\tb2\n391.19\t40\ty3"));
		// The query precursor is 500 m/z above the library, 1000 Da at charge 2, within
		// modificationMassTol 1100; its y3 peak is shifted by 1000 too.
		File mgf = write("near.mgf", mgfEntry("q3", "964.75", "227.10 20\n1391.19 40\n"));
		// With null as the last argument, far.hms is written next to far.sptxt, which is where
		// libraryPath looks.
		SerializeLibrary.serialize(new File(tmp.getRoot(), "far.sptxt").getPath(), 10, null);
		File params = write("far.params", "modificationMassTol = 1100\nminPrecCharge = 2\nmaxPrecCharge = 2\n"
				+ "minSpectraCorrelation = 0\nenableProgressbar = no\nresultsDirectory = " + tmp.getRoot()
				+ "\nlibraryPath = " + new File(tmp.getRoot(), "far.hms") + "\nexpDataPath = " + mgf + "\n");

		assertEquals(0, QuickMod.run(new String[] { "-i", params.getPath() }));
		List<String> oms = Files.readAllLines(new File(tmp.getRoot(), "near_to_far_OMS.txt").toPath());
		// The full 1000.0 shift is reported as the delta mass.
		assertTrue(oms.get(1), oms.get(1).contains("\t2\t1000.0\tP1\t"));
	}

	@Test
	public void pairsEnteringTheNoOmsAndOmsLists() {
		// These are static fields, so the values set here stay for any test that runs later.
		SearchParams.PRECURSORMZTOL = 0.5;
		SearchParams.MODIFICATIONMASSTOL = 20;
		// the precursor window scales with the charge
		assertTrue(QuickModSearch.isNoOmsPair(-0.9, 2));
		assertFalse(QuickModSearch.isNoOmsPair(1.1, 2));
		assertTrue(QuickModSearch.isNoOmsPair(1.1, 3));

		BitSet all = new BitSet(40);
		all.set(0, 40);
		SearchParams.TARGETEDMODIFICATIONBITINDICES = all;
		// With every bit set, any shift within ±20 passes and 20.5 does not.
		assertTrue(QuickModSearch.isOmsPair(-19.9));
		assertFalse(QuickModSearch.isOmsPair(20.5));

		// only +16 targeted: bit (16 + 20) / 1
		BitSet targeted = new BitSet(40);
		targeted.set(36);
		SearchParams.TARGETEDMODIFICATIONBITINDICES = targeted;
		// Adding 20 and taking the integer part, 16.3 falls in bit 36 like 16, while 15.4 falls in
		// bit 35 and -16 in bit 4.
		assertTrue(QuickModSearch.isOmsPair(16.3));
		assertFalse(QuickModSearch.isOmsPair(15.4));
		assertFalse(QuickModSearch.isOmsPair(-16));
	}

	@Test
	public void libraryMustBeHms() throws Exception {
		try {
			// An .sptxt path is refused, with a message pointing to serialising with -s.
			new LibraryContainerHms("lib.sptxt", 2, 10);
			fail();
		} catch (LibraryContainerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("with -s"));
		}
	}
}
