package org.jalvifen.jpl.io.hadoop.ms;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.jalvifen.jpl.commons.base.io.JPLFile;
import org.jalvifen.jpl.commons.base.task.ProgressBar;
import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.hadoop.HMapSerializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.reader.MSReaderFacade;

/**
 * Converts a spectrum file (.mgf, .sptxt, .msp) into an .hms file of its spectra, read and written
 * by blocks.
 */
public class HMapMSFileConverter {

	private final HMapSerializer.KeyingMode keyingMode;
	/** the reader set, or null to take the facade's reader for the input's extension */
	private AbstractExtraIterableReader<MassSpectrum> reader;
	private ProgressBar progressBar;
	private boolean isProgressBarEnabled;
	private boolean isMemoryTestEnabled;

	private HMapMSFileConverter(HMapSerializer.KeyingMode keyingMode) {
		this.keyingMode = keyingMode;
	}

	public static HMapMSFileConverter newInstance(HMapSerializer.KeyingMode keyingMode) {
		return new HMapMSFileConverter(keyingMode);
	}

	public void setReader(AbstractExtraIterableReader<MassSpectrum> reader) {
		this.reader = reader;
	}

	/**
	 * Sets the progress bar handed to the reader; as for the reader, setting a bar enables it.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		isProgressBarEnabled = progressBar != null;
	}

	public void enableProgressBar(boolean enable) {
		isProgressBarEnabled = enable;
	}

	public void enableMemoryTest(boolean enable) {
		isMemoryTestEnabled = enable;
	}

	/**
	 * Writes the spectra of ms to hms, reading them by blocks of blockSize spectra.
	 *
	 * @throws IOException if hms cannot be written
	 * @throws MS2HMSConvertException if ms cannot be read
	 */
	public void transform(File ms, File hms, int blockSize) throws IOException, MS2HMSConvertException {
		AbstractExtraIterableReader<MassSpectrum> msReader = reader;
		if (msReader == null) {
			msReader = MSReaderFacade.newReader(JPLFile.getExtension(ms.getName()));
			if (msReader == null) {
				throw new MS2HMSConvertException("unsupported file format: " + ms.getName(), null);
			}
		}
		msReader.setProgressBar(progressBar);
		msReader.enableProgressBar(isProgressBarEnabled);
		msReader.enableMemoryTest(isMemoryTestEnabled);

		final HMapSerializer<MassSpectrum> serializer = HMapSerializer.newInstance(keyingMode);
		try {
			msReader.parse(ms);
			final AbstractExtraIterableReader<MassSpectrum>.ExtraIterator it = msReader.iterator();
			serializer.open(hms);
			List<MassSpectrum> block;
			do {
				block = it.nextEntriesToList(blockSize);
				for (MassSpectrum spectrum : block) {
					serializer.add(spectrum);
				}
			} while (!block.isEmpty());
		} catch (ParseException e) {
			throw new MS2HMSConvertException("cannot convert " + ms.getName() + ": " + e.getMessage(), e);
		} finally {
			serializer.close();
		}
	}

	/**
	 * Thrown when the spectrum file cannot be read.
	 */
	public static class MS2HMSConvertException extends Exception {

		private static final long serialVersionUID = -2958713604632915027L;

		public MS2HMSConvertException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
