package org.jalvifen.jpl.io.ms;

import java.util.Comparator;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * A spectrum read from a file: a peak list with its scan number, title and comment.
 */
public class MassSpectrumImpl implements MassSpectrum {

	private static final long serialVersionUID = -4473297815637231648L;

	/**
	 * Orders spectra by ascending precursor m/z.
	 */
	public static final Comparator<MassSpectrum> PREC_MZ_COMPARATOR = new Comparator<MassSpectrum>() {

		@Override
		public int compare(MassSpectrum sp1, MassSpectrum sp2) {
			return Double.compare(sp1.getPeakList().getPrecursor().getMz(),
					sp2.getPeakList().getPrecursor().getMz());
		}
	};

	private final int scanNum;
	private final PeakList peakList;
	private final String title;
	private final String comment;

	private MassSpectrumImpl(Builder builder) {
		scanNum = builder.scanNum;
		peakList = builder.peakList;
		title = builder.title;
		comment = builder.comment;
	}

	@Override
	public PeakList getPeakList() {
		return peakList;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getScanNum() {
		return scanNum;
	}

	@Override
	public String toString() {
		return "scan " + scanNum + (title != null ? " (" + title + ")" : "");
	}

	/**
	 * Builds a {@code MassSpectrumImpl}.
	 */
	public static class Builder {

		private final int scanNum;
		private PeakList peakList;
		private String title;
		private String comment;

		/**
		 * @param scanNum the scan number
		 * @param peakCount the number of peaks of the spectrum
		 */
		public Builder(int scanNum, int peakCount) {
			this.scanNum = scanNum;
		}

		public Builder peakList(PeakList peakList) {
			this.peakList = peakList;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public MassSpectrumImpl build() {
			return new MassSpectrumImpl(this);
		}
	}
}
