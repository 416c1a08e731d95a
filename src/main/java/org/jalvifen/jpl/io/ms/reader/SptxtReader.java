package org.jalvifen.jpl.io.ms.reader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.modif.ModificationFactory;
import org.jalvifen.jpl.core.mol.monomer.aa.IllegalAminoAcidException;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.io.AbstractExtraIterableReader;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.MassSpectrumImpl;

/**
 * Reads the spectra of a spectral library in the .sptxt or .msp text format.
 * <p>
 * An entry starts with "Name: SEQ/charge" (a suffix after the charge, e.g. "/2_0", is ignored) and
 * ends with the peaks that follow "NumPeaks: n" or "Num peaks: n". Of the lines between, "LibID:"
 * gives the scan number (else the 1-based position of the entry), "PrecursorMZ:" the precursor m/z
 * (else the comment's "Parent=") and "Comment:" the comment; the others are skipped. In SEQ, a
 * number in brackets after a residue is the mass of the modified residue (C[160]) and "n[43]" in
 * front the mass of the modified N-terminus. A peak line is "mz intensity annotation...", the
 * annotation possibly in quotes; of it, the first ion (before ',' and '/') is read, e.g. y4-18^2i.
 */
public class SptxtReader extends AbstractExtraIterableReader<MassSpectrum> {

	/** mass of the unmodified N-terminus (a hydrogen), the reference of "n[43]" */
	private static final double NTERM_MASS = 1.007825;

	/** a residue with its optional modified mass, e.g. "M" or "M[147]" */
	private static final Pattern RESIDUE = Pattern.compile("([A-Z])(?:\\[([\\d.]+)\\])?");
	/** the precursor m/z in the comment of the NIST layout */
	private static final Pattern PARENT = Pattern.compile("\\sParent=([\\d.]+)");
	/** ion letter, residue number, neutral loss, charge and C13 isotopes, e.g. "y4-18^2i" */
	private static final Pattern ION = Pattern.compile("([abcxyzp])(\\d*)([+-]\\d+(?:\\.\\d+)?)?(?:\\^(\\d+))?(i*)");

	private static final MassCalculator MASS_CALC = MassCalculator.getMonoAccuracyInstance();

	private BufferedReader reader;
	/** 1-based position of the last entry read */
	private int entryCount;

	private SptxtReader() {
	}

	public static SptxtReader newInstance() {
		return new SptxtReader();
	}

	@Override
	protected void initParser() throws IOException {
		if (reader != null) {
			reader.close();
		}
		reader = new BufferedReader(new FileReader(file));
		entryCount = 0;
	}

	@Override
	protected MassSpectrum parseNextEntry(ParseContext context) throws ParseException {
		try {
			String line;
			// skip to the next entry
			do {
				line = readLine(context);
				if (line == null) {
					return null;
				}
			} while (!line.startsWith("Name:"));

			final String name = line.substring("Name:".length()).trim();
			context.setCurrentEntryPreview(name);
			final int slash = name.lastIndexOf('/');
			if (slash < 0) {
				throw new ParseException("no charge in name '" + name + "'", context.getLineNumber());
			}
			final Peptide peptide = parsePeptide(name.substring(0, slash), context);

			final PeakImpl precursor = new PeakImpl();
			precursor.setMSLevel(1);
			precursor.setCharge(Integer.parseInt(name.substring(slash + 1).trim().split("\\D", 2)[0]));
			precursor.setPeptide(peptide);

			entryCount++;
			int scanNum = entryCount;
			String comment = null;
			int peakCount = -1;
			while (peakCount < 0) {
				line = readLine(context);
				if (line == null) {
					throw new ParseException("NumPeaks missing", context.getLineNumber());
				} else if (line.startsWith("LibID:")) {
					scanNum = Integer.parseInt(line.substring("LibID:".length()).trim());
				} else if (line.startsWith("PrecursorMZ:")) {
					precursor.setMz(Double.parseDouble(line.substring("PrecursorMZ:".length()).trim()));
				} else if (line.startsWith("Comment:")) {
					// the leading space is kept: the protein is looked for as " Protein="
					comment = line.substring("Comment:".length());
				} else if (line.startsWith("NumPeaks:") || line.startsWith("Num peaks:")) {
					peakCount = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
				}
			}
			// no "PrecursorMZ:" line (the m/z is still 0): the NIST layout's "Parent="
			final Matcher parent = PARENT.matcher(comment == null ? "" : comment);
			if (precursor.getMz() == 0 && parent.find()) {
				precursor.setMz(Double.parseDouble(parent.group(1)));
			}

			final double[] mzs = new double[peakCount];
			final double[] intensities = new double[peakCount];
			final FragmentAnnotations annotations = FragmentAnnotations.newInstance(peakCount);
			for (int i = 0; i < peakCount; i++) {
				line = readLine(context);
				if (line == null) {
					throw new ParseException("missing peaks", context.getLineNumber());
				}
				final String[] fields = line.trim().split("\\s+", 3);
				if (fields.length < 2) {
					throw new ParseException("invalid peak line '" + line + "'", context.getLineNumber());
				}
				mzs[i] = Double.parseDouble(fields[0]);
				intensities[i] = Double.parseDouble(fields[1]);
				if (fields.length == 3) {
					final FragmentAnnotation annotation = parseAnnotation(fields[2], peptide.length());
					if (annotation != null) {
						annotations.addAnnotationsAtPeakIndex(Collections.singletonList(annotation), i);
					}
				}
			}

			final PeakListImpl peakList = new PeakListImpl.Builder(mzs).intensities(intensities)
					.annotations(annotations).precursor(precursor).msLevel(2).build();

			return new MassSpectrumImpl.Builder(scanNum, peakCount).peakList(peakList).comment(comment)
					.title(name).build();
		} catch (NumberFormatException e) {
			throw MGFReader.newParseException(context, "invalid number: " + e.getMessage(), e);
		} catch (InvalidPeakException e) {
			throw MGFReader.newParseException(context, e.getMessage(), e);
		} catch (IOException e) {
			throw MGFReader.newParseException(context, "cannot read file: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the next line (untrimmed) and counts it in the context; closes the file at its end.
	 *
	 * @return the line or null at the end of the file
	 */
	private String readLine(ParseContext context) throws IOException {
		final String line = MGFReader.readLine(reader, context);
		if (line == null) {
			reader = null;
		}
		return line;
	}

	/**
	 * Builds the peptide of a library name, e.g. "n[43]AC[160]DEM[147]K": each bracketed mass
	 * gives a modification of (that mass - the unmodified residue or N-terminus mass).
	 */
	private static Peptide parsePeptide(String seq, ParseContext context) throws ParseException {
		double ntermModifMass = 0;
		if (seq.startsWith("n[")) {
			final int end = seq.indexOf(']');
			ntermModifMass = Double.parseDouble(seq.substring(2, end)) - NTERM_MASS;
			seq = seq.substring(end + 1);
		}

		final StringBuilder residues = new StringBuilder();
		final Matcher m = RESIDUE.matcher(seq);
		final List<Modification> modifs = new ArrayList<Modification>();
		final List<Integer> positions = new ArrayList<Integer>();
		int start = 0;
		while (start < seq.length()) {
			if (!m.find(start) || m.start() != start) {
				throw new ParseException("invalid peptide '" + seq + "'", context.getLineNumber());
			}
			final char residue = m.group(1).charAt(0);
			if (m.group(2) != null) {
				try {
					modifs.add(ModificationFactory.valueOf(Double.parseDouble(m.group(2)) - MASS_CALC.getAAMass(residue)));
				} catch (IllegalAminoAcidException e) {
					throw MGFReader.newParseException(context, "unknown modified residue " + residue, e);
				}
				positions.add(residues.length());
			}
			residues.append(residue);
			start = m.end();
		}

		final Peptide.Builder builder = new Peptide.Builder(residues.toString());
		if (seq.length() > 0 && ntermModifMass != 0) {
			builder.addModifAt(ModificationFactory.valueOf(ntermModifMass), 0);
		}
		for (int i = 0; i < modifs.size(); i++) {
			builder.addModifAt(modifs.get(i), positions.get(i));
		}
		try {
			return builder.build();
		} catch (IllegalArgumentException e) {
			throw MGFReader.newParseException(context, "invalid peptide '" + seq + "'", e);
		}
	}

	/**
	 * Reads the first ion of a peak annotation, e.g. "y4-18^2i/0.01,b5/0.02" gives y4, loss -18,
	 * charge 2, one C13.
	 *
	 * @param annotation the annotation field of a peak line
	 * @param peptideLength the residue number of a precursor ion
	 * @return the annotation or null if none ("?") or not understood
	 */
	static FragmentAnnotation parseAnnotation(String annotation, int peptideLength) {
		final String ion = annotation.replace("\"", "").split("[\\s,/]")[0];
		final Matcher m = ION.matcher(ion);
		if (!m.matches()) {
			return null;
		}
		final boolean isPrecursor = m.group(1).equals("p");
		if (!isPrecursor && m.group(2).isEmpty()) {
			return null;
		}
		final RecordsCount<Modification> losses = RecordsCount.newInstance();
		if (m.group(3) != null) {
			losses.plusplus(ModificationFactory.valueOf(Double.parseDouble(m.group(3))));
		}
		return new FragmentAnnotation(isPrecursor ? PeptideTypeImpl.P : PeptideTypeImpl.valueOf(m.group(1)),
				isPrecursor ? peptideLength : Integer.parseInt(m.group(2)),
				m.group(4) != null ? Integer.parseInt(m.group(4)) : 1, m.group(5).length(), losses);
	}
}
