/*
 * Checks how SearchParams reads a parameters file. Each test writes the file with params(), which
 * points the library at an empty lib.hms, the query data at the given file or folder and the
 * results at the temporary root, then appends extra lines. The constructor's results are read back
 * from static fields such as EXPFILES, SCOREWEIGHTS and MODIFICATIONMASSTOL. Those fields
 * therefore hold whatever the latest construction set, so each assertion must follow its own
 * constructor call.
 */
package org.jalvifen.jpl.tools.qm.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Query files given as a folder or a .zip archive in the parameters file.
 */
public class SearchParamsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File params(File expDataPath, String... lines) throws Exception {
		File lib = new File(tmp.getRoot(), "lib.hms");
		// The library file only has to exist; it stays empty.
		lib.createNewFile();
		File params = new File(tmp.getRoot(), "search.params");
		String text = "libraryPath = " + lib.getPath() + "\nexpDataPath = " + expDataPath.getPath()
				+ "\nresultsDirectory = " + tmp.getRoot().getPath() + "\n";
		for (String line : lines) {
			text += line + "\n";
		}
		// Files.write truncates by default, so a second call in the same test replaces the earlier
		// parameters.
		Files.write(params.toPath(), text.getBytes("UTF-8"));
		return params;
	}

	@Test
	public void expDataFolderKeepsSupportedFiles() throws Exception {
		File dir = tmp.newFolder("my queries"); // a space in the path is kept
		File mgf = new File(dir, "a.mgf");
		Files.write(mgf.toPath(), "BEGIN IONS\nEND IONS\n".getBytes("UTF-8"));
		// Neither entry may be listed: notes.txt has an extension that is not kept, and sub.mgf is
		// a folder even though its name ends in .mgf.
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "sub.mgf").mkdir();

		new SearchParams(params(dir));
		assertArrayEquals(new String[] { mgf.getPath() }, SearchParams.EXPFILES);
	}

	@Test
	public void expDataZipIsExtracted() throws Exception {
		File zip = new File(tmp.getRoot(), "queries.zip");
		// Try-with-resources closes the archive, which completes it before SearchParams opens it.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "a.mgf", "run/b.mgf" }) {
				out.putNextEntry(new ZipEntry(name));
				// Each entry's content is its own name, so the extracted file can be matched to
				// its entry.
				out.write(name.getBytes("UTF-8"));
				out.closeEntry();
			}
		}

		new SearchParams(params(zip));
		assertEquals(2, SearchParams.EXPFILES.length);
		File b = new File(SearchParams.EXPFILES[1]);
		// The nested entry is extracted to an absolute path under its base name b.mgf, and it is
		// the second listed file.
		assertTrue(b.isAbsolute());
		assertEquals("b.mgf", b.getName());
		assertEquals("run/b.mgf", new String(Files.readAllBytes(b.toPath()), "UTF-8"));
	}

	@Test
	public void scoreWeightsMustSumToOne() throws Exception {
		new SearchParams(params(tmp.getRoot(), "scoreWeights = 0.7:0.2:0.1"));
		assertArrayEquals(new double[] { 0.7, 0.2, 0.1 }, SearchParams.SCOREWEIGHTS, 0);
		try {
			// These weights sum to 1.5, so construction throws, and the message quotes the raw
			// value.
			new SearchParams(params(tmp.getRoot(), "scoreWeights = 0.5:0.5:0.5"));
			fail();
		} catch (SearchParamsException e) {
			assertEquals("Invalid search parameter value: 0.5:0.5:0.5", e.getMessage());
		}
	}

	@Test
	public void negativeTargetedMassWiderThanThePositiveOnes() throws Exception {
		// window round(17.03 + 0.5 + 4 * 1) = 22, so -17 is bit 5 and +1 bit 23
		new SearchParams(params(tmp.getRoot(), "targetedModificationMasses = 0.984:-17.03"));
		assertEquals(22, SearchParams.MODIFICATIONMASSTOL, 0);
		// The indices equal the rounded mass plus the window: -17 + 22 = 5 and 1 + 22 = 23.
		assertEquals("{5, 23}", SearchParams.TARGETEDMODIFICATIONBITINDICES.toString());
	}

	@Test(expected = SearchParamsLoaderException.class)
	public void missingParamsFile() throws Exception {
		// A parameters path that does not exist fails with the loader exception.
		new SearchParams(new File(tmp.getRoot(), "none.params"));
	}
}
