package org.jalvifen.jpl.io.ms.reader;

import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;

/**
 * The spectrum file formats read, by file extension: mgf (queries), sptxt and msp (libraries) and
 * hms (the binary files made from them).
 */
public class MSReaderFacade {

	private static final String[] SUPPORTED_EXTENSIONS = { "mgf", "sptxt", "msp", "hms" };

	private MSReaderFacade() {
	}

	/**
	 * @param ext a file extension without the dot, in any case
	 * @param among if given, the extensions accepted among the supported ones
	 * @return true if a reader exists for ext and, when among is given, ext is one of them
	 */
	public static boolean isExtensionSupported(String ext, String... among) {
		if (!contains(SUPPORTED_EXTENSIONS, ext)) {
			return false;
		}
		return among.length == 0 || contains(among, ext);
	}

	private static boolean contains(String[] extensions, String ext) {
		for (String e : extensions) {
			if (e.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param ext a file extension without the dot, in any case
	 * @return a new reader of the spectra of a file with this extension, or null if unsupported
	 */
	public static AbstractExtraIterableReader<MassSpectrum> newReader(String ext) {
		ext = ext.toLowerCase();
		if (ext.equals("mgf")) {
			return MGFReader.newInstance();
		} else if (ext.equals("sptxt") || ext.equals("msp")) {
			return SptxtReader.newInstance();
		} else if (ext.equals("hms")) {
			return HMapDeserializer.newSequentialAccessInstance();
		}
		return null;
	}
}
