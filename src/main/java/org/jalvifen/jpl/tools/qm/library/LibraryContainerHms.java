/*
 * Supplies library spectra in batches to a search that loops over query batches. The constructor
 * opens the .hms file and loads library batch 0. After that, getLibraryBatch(queryBatch) restarts
 * the library from its start whenever the query batch number changes, and otherwise loads the next
 * library batch, returning null once the iterator is exhausted. searchBatch says whether another
 * getLibraryBatch call with the same number will produce a batch. The reader and the filter
 * manager are static, so every instance shares them, and the filter manager in effect when a batch
 * is parsed is the one applied to that batch.
 */
package org.jalvifen.jpl.tools.qm.library;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.collection.ExtraIterable;
import org.jalvifen.jpl.core.ms.spectrum.filter.SpectrumProcessorManager;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.tools.qm.dataloader.MSSmartLoader;

public class LibraryContainerHms {
	Log log = LogFactory.getLog(getClass());

	private static SpectrumProcessorManager FILTERMANAGER;
	private final int selectedPrecCharge;
	private int libraryBatchSize;
	/**
	 * One reader shared by all instances, so each parse call works on this same object.
	 */
	private static AbstractExtraIterableReader<MassSpectrum> LIBRARYREADER = HMapDeserializer.newSequentialAccessInstance();
	private ExtraIterable.AbstractExtraIterator<MassSpectrum> libraryIt;
	/**
	 * Set when the first batch uses up the whole library. Every later query batch then reuses the
	 * cached batch and the file is not read again.
	 */
	private boolean oneBatch;
	private List<MassSpectrum> libBatch;
	private final File libraryFile;
	/**
	 * Starts at -1 so that the first call, with any query batch number, is treated as a new query
	 * batch.
	 */
	private int lastQueryBatch = -1;
	private int libraryBatchNb = 0;

	static{
		// The reader's memory test is turned off once, when the class loads.
		LIBRARYREADER.enableMemoryTest(false);
	}

	public LibraryContainerHms(String libPath, int selectedPrecCharge,
			int libraryBatchSize) throws ParseException,
			LibraryContainerException, InvalidPeakException {

		this.selectedPrecCharge = selectedPrecCharge;
		this.libraryFile = new File(libPath);

		// load library
		if (libPath.toLowerCase().endsWith("hms")) {
			this.libraryBatchSize = libraryBatchSize;
			// Serialized library
			LIBRARYREADER.parse(libraryFile);
			libraryIt = LIBRARYREADER.iterator();
			log.info("---------------------PARSING library batch "
					+ libraryBatchNb);
			libBatch = MSSmartLoader.parseFile(libraryIt, getFILTERMANAGER(),
					selectedPrecCharge, libraryBatchSize, libraryBatchNb);
			log.info("---------------------Nb. library spectra: "
					+ libBatch.size());
			if (libraryIt.hasNext() == false) {
				oneBatch = true;
			}

		} else {
			throw new LibraryContainerException(
					"Unknown File Format. File: " + libPath + " (the library must be an .hms file: make one with -s)");
		}
	}

	public static SpectrumProcessorManager getFILTERMANAGER() {
		return FILTERMANAGER;
	}

	public static void setFILTERMANAGER(SpectrumProcessorManager filterManager) {
		FILTERMANAGER = filterManager;
	}

	/**
	 * Check if another batch of library spectra is available.
	 *
	 * @param queryBatch
	 *            current query spectra batch
	 */
	public boolean searchBatch(int queryBatch) {
		// A query batch that has not been seen yet always has a batch available, either the cached
		// one or a restarted one. For the current query batch the answer depends only on whether
		// the library iterator has more spectra.
		if (queryBatch != lastQueryBatch) {
			return true;
		} else {
			if (libraryIt.hasNext()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Gets library spectra batch.
	 *
	 * @param queryBatch
	 *            current query spectra batch
	 * @throws InvalidPeakException
	 * @throws ParseException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public List<MassSpectrum> getLibraryBatch(int queryBatch)
			throws InvalidPeakException, ParseException, IOException,
			ClassNotFoundException {

		if (queryBatch != lastQueryBatch) {
			// new query spectra: re-initialise the library
			if (oneBatch || queryBatch == 0) {
				// use previous batch (already in memory)
				lastQueryBatch = queryBatch;
				return libBatch;
			} else {
				lastQueryBatch = queryBatch;
				// The file is parsed again and the counter reset, so the new query batch is
				// searched against the library from batch 0 onward.
				libraryBatchNb = 0;
				// Serialized library
				LIBRARYREADER.parse(libraryFile);
				libraryIt = LIBRARYREADER.iterator();
				log.info("---------------------PARSING first library batch "
						+ libraryBatchNb);

				libBatch = MSSmartLoader.parseFile(libraryIt,
						getFILTERMANAGER(), selectedPrecCharge,
						libraryBatchSize, libraryBatchNb);

				log.info("---------------------Nb. library spectra: "
						+ libBatch.size());
				return libBatch;
			}

		} else {
			// new library batch
			if (libraryIt.hasNext()) {
				lastQueryBatch = queryBatch;
				// Example sequence: getLibraryBatch(1) restarts at batch 0, each further
				// getLibraryBatch(1) loads batch 1, 2 and so on, and a call after the last batch
				// returns null.
				libraryBatchNb++;
				log.info("---------------------PARSING next library batch "
						+ libraryBatchNb);
				libBatch = MSSmartLoader.parseFile(libraryIt,
						getFILTERMANAGER(), selectedPrecCharge,
						libraryBatchSize, libraryBatchNb);
				log.info("---------------------Nb. library spectra: "
						+ libBatch.size());
				return libBatch;
			} else {
				// lastQueryBatch is left unchanged, so repeated calls with this number keep
				// returning null until a different query batch arrives.
				return null;
			}
		}

	}

	/**
	 * Returns the batch loaded most recently without reading anything.
	 */
	public List<MassSpectrum> getLibraryBatch() {
		return libBatch;
	}

	public int getLibraryBatchNb() {
		return libraryBatchNb;
	}

	/**
	 * The counter set here is logged and passed to MSSmartLoader.parseFile on the next load.
	 */
	public void setLibraryBatchNb(int libraryBatchNb) {
		this.libraryBatchNb = libraryBatchNb;
	}

}
