package org.jalvifen.jpl.io.ms.reader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.core.ms.spectrum.peak.RetentionTime;
import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.MassSpectrumImpl;

/**
 * Reads the MS2 spectra of a Mascot Generic Format (.mgf) file.
 * <p>
 * Each spectrum is a BEGIN IONS ... END IONS block holding the lines TITLE=, PEPMASS=mz
 * [intensity], CHARGE=2+ (or 2), RTINSECONDS=, SCANS= and the peak lines "mz intensity". Lines
 * outside the blocks and other parameters are skipped.
 */
public class MGFReader extends AbstractExtraIterableReader<MassSpectrum> {

	private BufferedReader reader;
	private boolean autoScanNum = false;
	/** 1-based position of the last spectrum read */
	private int spectrumCount;

	private MGFReader() {
	}

	public static MGFReader newInstance() {
		return new MGFReader();
	}

	/**
	 * @param enable if true the scan number of a spectrum is its 1-based position in the file,
	 *            else the value of SCANS= (-1 if none)
	 */
	public void enableAutoScanNum(boolean enable) {
		autoScanNum = enable;
	}

	@Override
	protected void initParser() throws IOException {
		if (reader != null) {
			reader.close();
		}
		reader = new BufferedReader(new FileReader(file));
		spectrumCount = 0;
	}

	@Override
	protected MassSpectrum parseNextEntry(ParseContext context) throws ParseException {
		try {
			String line;
			// skip to the next block
			do {
				line = readLine(reader, context);
				if (line == null) {
					reader = null;
					return null;
				}
			} while (!line.trim().equals("BEGIN IONS"));
			context.setCurrentEntryPreview(null);

			final PeakImpl precursor = new PeakImpl();
			precursor.setMSLevel(1);
			String title = null;
			int scanNum = -1;
			final List<Double> mzs = new ArrayList<Double>();
			final List<Double> intensities = new ArrayList<Double>();

			while (true) {
				line = readLine(reader, context);
				if (line == null) {
					reader = null;
					throw new ParseException("END IONS missing", context.getLineNumber());
				}
				line = line.trim();
				if (line.equals("END IONS")) {
					break;
				} else if (line.isEmpty()) {
					continue;
				}
				final int eq = line.indexOf('=');
				if (eq > 0 && !Character.isDigit(line.charAt(0))) {
					final String key = line.substring(0, eq);
					final String value = line.substring(eq + 1).trim();
					if (key.equals("TITLE")) {
						title = value;
						context.setCurrentEntryPreview(title);
					} else if (key.equals("PEPMASS")) {
						final String[] fields = value.split("\\s+");
						precursor.setMz(Double.parseDouble(fields[0]));
						if (fields.length > 1) {
							precursor.setIntensity(Double.parseDouble(fields[1]));
						}
					} else if (key.equals("CHARGE")) {
						precursor.setCharge(parseCharge(value));
					} else if (key.equals("RTINSECONDS")) {
						precursor.setRT(new RetentionTime(Double.parseDouble(value)));
					} else if (key.equals("SCANS")) {
						// a range "12-14" gives its first scan
						scanNum = Integer.parseInt(value.split("\\D")[0]);
					}
				} else {
					final String[] fields = line.split("\\s+");
					if (fields.length < 2) {
						throw new ParseException("invalid peak line '" + line + "'", context.getLineNumber());
					}
					mzs.add(Double.parseDouble(fields[0]));
					intensities.add(Double.parseDouble(fields[1]));
				}
			}

			spectrumCount++;
			if (autoScanNum) {
				scanNum = spectrumCount;
			}
			final PeakListImpl peakList = new PeakListImpl.Builder(toArray(mzs))
					.intensities(toArray(intensities)).precursor(precursor).msLevel(2).build();

			return new MassSpectrumImpl.Builder(scanNum, peakList.size()).peakList(peakList).title(title).build();
		} catch (NumberFormatException e) {
			throw newParseException(context, "invalid number: " + e.getMessage(), e);
		} catch (InvalidPeakException e) {
			throw newParseException(context, e.getMessage(), e);
		} catch (IOException e) {
			throw newParseException(context, "cannot read file: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a charge as "2+", "2" or "2-"; of a list ("2+ and 3+") the first is kept.
	 */
	private static int parseCharge(String value) {
		final String first = value.split("[\\s,]+")[0];
		if (first.endsWith("+")) {
			return Integer.parseInt(first.substring(0, first.length() - 1));
		} else if (first.endsWith("-")) {
			return -Integer.parseInt(first.substring(0, first.length() - 1));
		}
		return Integer.parseInt(first);
	}

	/**
	 * Reads the next line and counts it in the context; closes the reader at the end of the file.
	 * 
	 * @return the line or null at the end of the file (or when reader is null)
	 */
	static String readLine(BufferedReader reader, ParseContext context) throws IOException {
		if (reader == null) {
			return null;
		}
		final String line = reader.readLine();
		if (line == null) {
			reader.close();
			return null;
		}
		context.nextLineNumber();
		return line;
	}

	static ParseException newParseException(ParseContext context, String message, Exception cause) {
		final ParseException pe = new ParseException(message, context.getLineNumber());
		pe.initCause(cause);
		return pe;
	}

	static double[] toArray(List<Double> values) {
		final double[] array = new double[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i);
		}
		return array;
	}
}
