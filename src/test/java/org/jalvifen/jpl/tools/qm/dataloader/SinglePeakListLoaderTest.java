package org.jalvifen.jpl.tools.qm.dataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jalvifen.jpl.core.ms.spectrum.filter.SpectrumProcessorManager;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.tools.qm.library.SerializeLibrary;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading .hms spectra: one by index (SinglePeakListLoader) and by batches (an .mgf converted by
 * MSSmartLoader, then parseFile).
 */
public class SinglePeakListLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File copy(String name) throws IOException {
		File file = new File(tmp.getRoot(), name);
		Files.copy(getClass().getResourceAsStream("/io/" + name), file.toPath());
		return file;
	}

	@Test
	public void loadScanByIndex() throws Exception {
		SerializeLibrary.serialize(copy("lib.sptxt").getPath(), 10, null);
		SinglePeakListLoader loader = new SinglePeakListLoader(new File(tmp.getRoot(), "lib.hms").getPath());

		// backwards after forwards: the file is read again from its start
		QMPrecursor decoy = (QMPrecursor) loader.loadScan(1).getPeakList().getPrecursor();
		MassSpectrum target = loader.loadScan(0);
		QMPrecursor precursor = (QMPrecursor) target.getPeakList().getPrecursor();

		assertEquals("1/DECOY_sp|P00001|TEST", decoy.getProteinTag());
		assertTrue(decoy.isDecoy());
		assertEquals("1/sp|P00001|TEST", precursor.getProteinTag());
		assertFalse(precursor.isDecoy());
		assertEquals(0, precursor.getSpectrumId());
		assertEquals("PEPTIDEK", precursor.getPeptide().toAAString());
		assertEquals(9, target.getPeakList().size());
		try {
			loader.loadScan(2);
			fail();
		} catch (IOException e) {
			// past the end
		}
	}

	@Test
	public void mgfToHmsThenChargeSelection() throws Exception {
		File hms = new File(tmp.getRoot(), "queries.hms");
		MSSmartLoader.createHMSExpFile(copy("queries.mgf").getPath(), hms.getPath(), 2);
		HMapDeserializer<MassSpectrum> reader = HMapDeserializer.newSequentialAccessInstance();
		reader.parse(hms);

		List<MassSpectrum> spectra = MSSmartLoader.parseFile(reader.iterator(), new SpectrumProcessorManager(), 2,
				10, 0);

		// the charge 3 spectrum is left out, the others sorted by precursor m/z
		assertEquals(2, spectra.size());
		assertEquals("identical", spectra.get(0).getTitle());
		assertEquals(3, spectra.get(0).getScanNum()); // numbered by position, not SCANS=
		assertEquals(2, ((QMPrecursor) spectra.get(0).getPeakList().getPrecursor()).getSpectrumId());
		assertEquals("shifted", spectra.get(1).getTitle());
		assertEquals(472.7347, spectra.get(1).getPeakList().getPrecursor().getMz(), 1e-9);
		assertEquals(2000.0, spectra.get(1).getPeakList().getPrecursor().getIntensity(), 0);
		assertEquals(8, spectra.get(1).getPeakList().size());
		reader.close();

		// batches of one: the ids follow the position in the file though the first batch keeps none
		File mixed = new File(tmp.getRoot(), "mixed.mgf");
		String peaks = "PEPMASS=400\n100.0 10.0\nEND IONS\n";
		Files.write(mixed.toPath(), ("BEGIN IONS\nCHARGE=3+\n" + peaks + "BEGIN IONS\nCHARGE=2+\n" + peaks
				+ "BEGIN IONS\nCHARGE=2+\n" + peaks).getBytes("UTF-8"));
		MSSmartLoader.createHMSExpFile(mixed.getPath(), hms.getPath(), 2);
		reader.parse(hms);
		List<Integer> ids = new ArrayList<Integer>();
		for (int batchNb = 0; reader.iterator().hasNext(); batchNb++) {
			for (MassSpectrum sp : MSSmartLoader.parseFile(reader.iterator(), new SpectrumProcessorManager(), 2, 1,
					batchNb)) {
				ids.add(((QMPrecursor) sp.getPeakList().getPrecursor()).getSpectrumId());
			}
		}
		assertEquals(Arrays.asList(1, 2), ids);
		reader.close();

		// an .hms name that cannot be taken is an error
		File taken = tmp.newFolder("taken.hms");
		new File(taken, "x").createNewFile();
		try {
			MSSmartLoader.createHMSExpFile(mixed.getPath(), taken.getPath(), 2);
			fail();
		} catch (IOException e) {
			// the folder is left as it was
		}
	}
}
