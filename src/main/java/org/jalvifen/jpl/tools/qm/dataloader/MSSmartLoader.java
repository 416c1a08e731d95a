package org.jalvifen.jpl.tools.qm.dataloader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.base.io.JPLFile;
import org.jalvifen.jpl.commons.base.task.TerminalProgressBar;
import org.jalvifen.jpl.commons.collection.ExtraIterable;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakListSetter;
import org.jalvifen.jpl.core.ms.spectrum.filter.SpectrumProcessorManager;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.io.hadoop.HMapSerializer;
import org.jalvifen.jpl.io.hadoop.ms.HMapMSFileConverter;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.MassSpectrumImpl;
import org.jalvifen.jpl.io.ms.reader.MGFReader;
import org.jalvifen.jpl.io.ms.reader.MSReaderFacade;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;

/**
 * Static helpers to run a Hadoop map converter for an Exp file or for a library file,
 * and to parse batches of spectra from an iterator.
 * 
 *
 */
public class MSSmartLoader {

	static Log log = LogFactory.getLog(MSSmartLoader.class);
	
	/**
	 *  Text-based progress bar displayed on the output stream
	 */
	private static TerminalProgressBar PB = TerminalProgressBar.indeterminate();

	/**
	 *  Hadoop-based converter for the Exp (MS, HMS) conversion
	 */
	private static HMapMSFileConverter MS_CONVERTER;
	
	/**
	 * Hadoop-based converter for the Lib (MS, HMS) conversion
	 */
	private static HMapMSFileConverter LIB_CONVERTER;
	
	/**
	 * PeakList setter instance to set fields of a given PeakList
	 */
	private static PeakListSetter PKLSETTER;
	
	static {
		// Both converters share this one progress bar, so enabling either converter's bar drives
		// the same terminal output.
		PB.setRefreshBarPeriod(50);
		MS_CONVERTER = HMapMSFileConverter.newInstance(HMapSerializer.KeyingMode.LIST); 
		LIB_CONVERTER = HMapMSFileConverter.newInstance(HMapSerializer.KeyingMode.LIST);
		MS_CONVERTER.setProgressBar(PB);
		LIB_CONVERTER.setProgressBar(PB);
		PKLSETTER = PeakListSetter.getInstance();
		
	}

	/**
	 * Convert the |MS file to path/to/file.hms file  
	 * 
	 * @param msFileName the ms file to convert
	 * @param hmsFileName the hms file to create
	 * @param blockSize the conversion block size
	 * @throws IOException IO Exception
	 * @throws HMapMSFileConverter.MS2HMSConvertException convertion parsing error
	 */
	public static void createHMSExpFile(String msFileName, String hmsFileName, int blockSize) 
			throws IOException, HMapMSFileConverter.MS2HMSConvertException 
	{
		log.info("Creating hms file: " + hmsFileName);
		File msfile = new File(msFileName);
		// The converter writes to a temporary file that is renamed at the end, so the final name
		// appears only after transform returns.
		String tmpHmsFileName = hmsFileName + ".tmp.hms";
		File tmpHmsFile = new File(tmpHmsFileName);

		// mgf files get a reader that numbers scans automatically
		if(MSReaderFacade.isExtensionSupported(JPLFile.getExtension(msFileName), "mgf")) {
			MGFReader mgfReader = MGFReader.newInstance();
			mgfReader.enableAutoScanNum(true);
			MS_CONVERTER.setReader(mgfReader);
		}
		
		MS_CONVERTER.transform(msfile, tmpHmsFile, blockSize);
		Files.move(tmpHmsFile.toPath(), Paths.get(hmsFileName), StandardCopyOption.REPLACE_EXISTING);
		log.info("hms file created: " + hmsFileName);
		
	}

	/**
	 * Convert the |MS file to path/to/file.hms file  
	 * 
	 * @param msFileName the ms file to convert
	 * @param hmsFileName the hms file to create
	 * @param blockSize the conversion block size
	 * @throws IOException IO Exception
	 * @throws HMapMSFileConverter.MS2HMSConvertException convertion parsing error
	 */
	public static void createHMSLibFile(String msFileName, String hmsFileName, int blockSize) 
			throws IOException, HMapMSFileConverter.MS2HMSConvertException 
	{
		log.info("Creating hms file: " + hmsFileName);
		File msfile = new File(msFileName);
		String tmpHmsFileName = hmsFileName + ".tmp.hms";
		File tmpHmsFile = new File(tmpHmsFileName);

		LIB_CONVERTER.transform(msfile, tmpHmsFile, blockSize);
		Files.move(tmpHmsFile.toPath(), Paths.get(hmsFileName), StandardCopyOption.REPLACE_EXISTING);
		log.info("hms file created: " + hmsFileName);
		
	}
	
	/**
	 * Parses a given spectrum iterator, keeps MS2 spectra of the selected charge state
	 * that have intensities, and transforms them with the given SpectrumProcessorManager.
	 * Sets precursor instances on each kept peak list.
	 * 
	 * @param it the iterator
	 * @param filters the spectrum filter/center manager
	 * @param selectedChargeState the charge state to extract in spectrum sp
	 * @param batchSize the maximum number of spectra in a batch
	 * @param batchNb the batch number
	 * @return the kept spectra sorted by precursor m/z
	 * @throws InvalidPeakException 
	 */
	public static List<MassSpectrum> parseFile(ExtraIterable.AbstractExtraIterator<MassSpectrum> it, SpectrumProcessorManager filters, 
			int selectedChargeState, int batchSize, int batchNb) throws InvalidPeakException 
	{
		List<MassSpectrum> spectra = new ArrayList<>();
		MassSpectrum sp = null;
		// Ids continue across batches, e.g. batchNb 2 with batchSize 100 starts at 200.
		int spectrumId = batchNb * batchSize;
		PeakList pl;
		// The limit counts spectra read, kept or not, so every batch but the last consumes batchSize
		// items and the ids above follow stream position. The iterator is left after the last one
		// read, so the next call resumes there.
		while (it.hasNext() && spectrumId < (batchNb + 1) * batchSize) { // limit size of a batch of Spectra 
			sp = it.next();
			pl = sp.getPeakList();
			if(pl.getMSLevel() == 2) { // if MS2
				if(pl.getPrecursor().getCharge() == selectedChargeState) {
					String comment = sp.getComment();
					// The precursor is replaced before the intensity check, so spectra dropped
					// below are altered too. The casts require PeakListImpl and PeakImpl and throw
					// ClassCastException otherwise.
					PKLSETTER.setPrecursor((PeakListImpl)pl,
							new QMPrecursor((PeakImpl)pl.getPrecursor(), comment, sp.getTitle(), spectrumId));
					if(pl.hasIntensities()) {
						spectra.add(new MassSpectrumImpl.Builder(sp.getScanNum(), pl.size())
							.comment(comment)
							.peakList(filters.transform(pl))
							.title(sp.getTitle())
							.build()
						); 
					}
				}
			}
			// Incremented for every spectrum read, skipped ones included, so the id follows stream
			// position.
			spectrumId++;
		}
		// Output is ordered by precursor m/z, not file order. The id stored in each precursor
		// still gives the original position.
		Collections.sort(spectra, MassSpectrumImpl.PREC_MZ_COMPARATOR);
		return spectra;
	}

	/**
	 * Enables or disable a loading progress bar 
	 * @param b if true enable else disable
	 */
	public static void enableProgressBar(boolean b) {
		// Toggles both converters together; there is no per-converter control.
		MS_CONVERTER.enableProgressBar(b);
		LIB_CONVERTER.enableProgressBar(b);
	}

	/**
	 * Notifies file insertion into memory
	 * @param b if true enables else disables
	 */
	public static void enableMemoryTest(boolean b) {
		MS_CONVERTER.enableMemoryTest(b);
		LIB_CONVERTER.enableMemoryTest(b);
	}

}
