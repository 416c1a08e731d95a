/*
 * Checks rules shared by the spectrum readers, using MGF and sptxt files written into a temporary
 * folder. A condition filters entries, and a malformed peak line gives a ParseException whose
 * offset and message name the line. The .hms conversion wraps that error, and the facade checks
 * file extensions.
 */
package org.jalvifen.jpl.io.ms.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;

import org.jalvifen.jpl.commons.base.cond.Condition;
import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.hadoop.HMapSerializer;
import org.jalvifen.jpl.io.hadoop.ms.HMapMSFileConverter;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the spectrum readers share: conditions, parse errors with their line, extensions.
 */
public class ReaderRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void conditionSkipsEntries() throws Exception {
		File mgf = new File(tmp.getRoot(), "q.mgf");
		// The resource is expected to hold exactly one charge-3 spectrum, titled charge3 with
		// three peaks.
		Files.copy(getClass().getResourceAsStream("/io/queries.mgf"), mgf.toPath());
		MGFReader reader = MGFReader.newInstance();
		reader.setCondition(new Condition<MassSpectrum>() {
			@Override
			public boolean evaluate(MassSpectrum sp) {
				return sp.getPeakList().getPrecursor().getCharge() == 3;
			}
		});
		reader.parse(mgf);

		AbstractExtraIterableReader<MassSpectrum>.ExtraIterator it = reader.iterator();
		MassSpectrum sp = it.nextEntry();
		assertEquals("charge3", sp.getTitle());
		assertEquals(8, sp.getScanNum()); // SCANS=
		assertEquals(3, sp.getPeakList().size());
		// Only entries that pass the condition are returned, so none is left after the charge-3
		// one.
		assertFalse(it.hasNextEntry());
	}

	@Test
	public void malformedPeakLineNamesItsLine() throws Exception {
		MGFReader mgfReader = MGFReader.newInstance();
		File mgf = write("bad.mgf", "BEGIN IONS\nPEPMASS=400\nCHARGE=2+\n100.0 10.0\n200.0\nEND IONS\n");
		mgfReader.parse(mgf);
		try {
			mgfReader.iterator().hasNextEntry();
			fail();
		} catch (ParseException e) {
			assertEquals(5, e.getErrorOffset());
			// The message must include the line number written as line:5.
			assertTrue(e.getMessage(), e.getMessage().contains("line:5"));
		}

		SptxtReader libReader = SptxtReader.newInstance();
		libReader.parse(write("bad.sptxt", "Name: PEPTIDEK/2\nNumPeaks: 2\n100.0\t10.0\ty1\n200.0\tx\ty2\n"));
		try {
			libReader.iterator().nextEntry();
			fail();
		} catch (ParseException e) {
			assertEquals(4, e.getErrorOffset());
		}
		// plain next after it still reports the error, unchecked
		try {
			libReader.iterator().next();
			fail();
		} catch (AbstractExtraIterableReader.ParseRuntimeException e) {
			// The unchecked exception keeps the line number in its message.
			assertTrue(e.getMessage(), e.getMessage().contains("line:4"));
		}

		// the conversion reports it as a checked MS2HMSConvertException
		try {
			HMapMSFileConverter.newInstance(HMapSerializer.KeyingMode.LIST).transform(mgf,
					new File(tmp.getRoot(), "bad.hms"), 10);
			fail();
		} catch (HMapMSFileConverter.MS2HMSConvertException e) {
			// The converter carries line:5 from the reader's error into its own message.
			assertTrue(e.getMessage(), e.getMessage().contains("line:5"));
		}
	}

	@Test
	public void supportedExtensions() {
		// Extension checks ignore case, so MGF is accepted.
		assertTrue(MSReaderFacade.isExtensionSupported("MGF"));
		// With several extensions each must be supported: a repeated msp still passes, while hms
		// next to mgf fails.
		assertTrue(MSReaderFacade.isExtensionSupported("msp", "sptxt", "msp"));
		assertFalse(MSReaderFacade.isExtensionSupported("hms", "mgf"));
		assertFalse(MSReaderFacade.isExtensionSupported("txt"));
	}
}
