/*
 * Tests the "-s" conversion of QuickMod: a spectral library copied from the test resources is
 * written as an .hms file and read back with HMapDeserializer, then checked field by field. copy
 * puts a resource into the per-test temporary folder. serializeAndRead runs the conversion with an
 * explicit output folder and gathers every stored spectrum in iteration order. assertAnnot checks
 * one fragment annotation's ion type, residue number, charge, C13 count and modification mass.
 * QuickMod.run is expected to return 0 on success and 1 when the output cannot be written.
 */
package org.jalvifen.jpl.tools.qm.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.tools.qm.QuickMod;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -s through the start: a .sptxt or .msp library converted to .hms and read back.
 */
public class SerializeLibraryTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so two tests can both call
	 * newFolder("out") without a clash.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Copies a test resource into the temporary folder. */
	static File copy(TemporaryFolder tmp, String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// Files.copy without REPLACE_EXISTING throws if the target already exists; each test
		// starts with an empty folder, so that does not happen here.
		Files.copy(SerializeLibraryTest.class.getResourceAsStream("/io/" + name), file.toPath());
		return file;
	}

	/** Converts the library (blocks of one spectrum) into outDir and reads the .hms back. */
	static List<MassSpectrum> serializeAndRead(File lib, File outDir, String hmsName) throws Exception {
		// A nonzero exit status fails here, before any .hms file is opened.
		assertEquals(0, QuickMod.run(new String[] { "-s", lib.getPath(), "-sO", outDir.getPath(), "-sN", "1" }));
		HMapDeserializer<MassSpectrum> reader = HMapDeserializer.newSequentialAccessInstance();
		reader.parse(new File(outDir, hmsName));
		List<MassSpectrum> spectra = new ArrayList<MassSpectrum>();
		// The tests index this list by position, so they rely on iteration following the library's
		// entry order: the target first, then the decoy.
		for (MassSpectrum sp : reader) {
			spectra.add(sp);
		}
		reader.close();
		return spectra;
	}

	/**
	 * The loss is compared as the monoisotopic mass of the annotation's modifications, within
	 * 1e-9; for example, the P8^2 peak of the target expects -18, and an unmodified ion expects 0.
	 */
	static void assertAnnot(FragmentAnnotation a, PeptideTypeImpl type, int residues, int charge, int c13, double loss) {
		assertEquals(type, a.getIonType());
		assertEquals(residues, a.getResidueNumber());
		assertEquals(charge, a.getCharge());
		assertEquals(c13, a.c13Number());
		assertEquals(loss, MassCalculator.getMonoAccuracyInstance().getMass(a.getModifications()), 1e-9);
	}

	@Test
	public void sptxtToHms() throws Exception {
		File out = tmp.newFolder("out");
		List<MassSpectrum> spectra = serializeAndRead(copy(tmp, "lib.sptxt"), out, "lib.hms");
		// The .sptxt resource holds two entries; they come back with scan numbers 0 and 1.
		assertEquals(2, spectra.size());

		MassSpectrum target = spectra.get(0);
		PeakList pl = target.getPeakList();
		assertEquals("PEPTIDEK/2", target.getTitle());
		assertEquals(0, target.getScanNum());
		// The comment text is kept verbatim, including its leading space.
		assertEquals(" Mods=0 Protein=1/sp|P00001|TEST Nreps=1/1", target.getComment());
		assertEquals(2, pl.getMSLevel());
		assertEquals(464.7347, pl.getPrecursor().getMz(), 1e-9);
		assertEquals(2, pl.getPrecursor().getCharge());
		assertEquals("PEPTIDEK", pl.getPrecursor().getPeptide().toAAString());
		// A peptide without modifications reports null, not an empty modification set.
		assertNull(pl.getPrecursor().getPeptide().getModifs());
		assertEquals(9, pl.size());
		assertEquals(5000.0, pl.getIntensityAt(4), 0);
		assertAnnot(pl.getAnnotationsAt(0).get(0), PeptideTypeImpl.y, 1, 1, 0, 0);
		assertAnnot(pl.getAnnotationsAt(5).get(0), PeptideTypeImpl.P, 8, 2, 0, -18);
		// An unannotated peak yields an empty list rather than null.
		assertTrue(pl.getAnnotationsAt(8).isEmpty()); // "?"

		MassSpectrum decoy = spectra.get(1);
		pl = decoy.getPeakList();
		assertEquals(1, decoy.getScanNum());
		assertEquals(525.7232, pl.getPrecursor().getMz(), 1e-9);
		// n[43] on the first residue, T[181] = T + 79.952
		Peptide peptide = pl.getPrecursor().getPeptide();
		assertEquals("KEDITPEP", peptide.toSymbolString());
		MassCalculator calc = MassCalculator.getMonoAccuracyInstance();
		// The bracket holds the whole mass, so the modification is the bracket minus the base
		// mass: 43 - 1.007825 = 41.992175 at the N-terminus and 181 - 101.04768 = 79.95232 on the
		// threonine at index 4.
		assertEquals(43 - 1.007825, calc.getMass(peptide.getModifs().getModifsAt(0)), 1e-4);
		assertEquals(181 - 101.04768, calc.getMass(peptide.getModifs().getModifsAt(4)), 1e-4);
		assertFalse(peptide.getModifs().hasModifAt(1));
		assertAnnot(pl.getAnnotationsAt(2).get(0), PeptideTypeImpl.b, 2, 1, 0, -17); // first of "b2-17,y4^2"
		// Only one annotation is kept from the comma-separated pair, so "y4^2" is not stored.
		assertEquals(1, pl.getAnnotationsAt(2).size());
		// The trailing "i" becomes a C13 count of 1.
		assertAnnot(pl.getAnnotationsAt(3).get(0), PeptideTypeImpl.y, 3, 1, 1, 0); // y3i
		assertTrue(pl.getAnnotationsAt(4).isEmpty()); // internal ion IKE
	}

	/**
	 * The library sits in the process working folder, and the .hms file is expected next to it
	 * with the extension replaced.
	 */
	@Test
	public void nistMspByBareNameToHmsBesideTheLibrary() throws Exception {
		// a bare file name in the working folder, without -sO
		File lib = new File("qm-test-lib.msp");
		File hms = new File("qm-test-lib.hms");
		// The finally block deletes both files, so a later run does not fail on an existing copy.
		Files.copy(getClass().getResourceAsStream("/io/lib.msp"), lib.toPath());
		MassSpectrum sp;
		try {
			assertEquals(0, QuickMod.run(new String[] { "-s", lib.getName() }));
			HMapDeserializer<MassSpectrum> reader = HMapDeserializer.newSequentialAccessInstance();
			reader.parse(hms);
			// Only the first spectrum is read, by index, instead of iterating over the whole file.
			sp = reader.seekAtIndex(0);
			reader.close();
		} finally {
			lib.delete();
			hms.delete();
		}

		PeakList pl = sp.getPeakList();
		assertEquals(1, sp.getScanNum()); // no LibID: the position
		assertEquals(" Spec=Consensus Pep=Tryptic Mods=0 Parent=464.735 Protein=\"sp|P00001|TEST\" Nreps=3/3",
				sp.getComment());
		// NIST layout: the m/z from "Parent=", the charge before the name's suffix "_0"
		assertEquals(464.735, pl.getPrecursor().getMz(), 0);
		assertEquals(2, pl.getPrecursor().getCharge());
		// Three peaks: two annotated y ions and one peak with no annotation.
		assertEquals(3, pl.size());
		assertAnnot(pl.getAnnotationsAt(0).get(0), PeptideTypeImpl.y, 1, 1, 0, 0);
		assertAnnot(pl.getAnnotationsAt(1).get(0), PeptideTypeImpl.y, 2, 2, 0, 0); // quoted "y2^2/0.00 2/2 0.5"
		assertTrue(pl.getAnnotationsAt(2).isEmpty());
	}

	@Test
	public void refusesOtherFiles() throws Exception {
		// an .hms name that cannot be taken fails the conversion
		File out = tmp.newFolder("out");
		// A non-empty directory occupies the output name, so a single delete cannot remove it and
		// the file cannot be created there; run must then return 1.
		new File(out, "lib.hms").mkdir();
		new File(out, "lib.hms/x").createNewFile();
		assertEquals(1, QuickMod.run(new String[] { "-s", copy(tmp, "lib.sptxt").getPath(), "-sO", out.getPath() }));

		File notes = tmp.newFile("notes.txt");
		try {
			SerializeLibrary.serialize(notes.getPath(), 10, null);
			fail();
		} catch (SerializeLibraryException e) {
			// The message carries the given path unchanged, so the test compares it literally.
			assertEquals("Invalid library file " + notes.getPath(), e.getMessage());
		}
	}
}
