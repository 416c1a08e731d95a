package org.jalvifen.jpl.core.ms.spectrum;

import java.util.List;

import org.jalvifen.jpl.commons.collection.PrimitiveArrayUtils;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;

/**
 * A peak list stored as arrays of m/z and intensities, built with its {@link Builder}. Its
 * intensities and precursor can be changed afterwards through the {@link PeakListSetter}.
 */
public class PeakListImpl implements PeakList {

	private static final long serialVersionUID = -2350462857618208745L;

	private final double[] mzs;
	/** null when the list has no intensities */
	double[] intensities;
	Peak precursor;
	private final int msLevel;
	private final FragmentAnnotations annotations;

	private PeakListImpl(Builder builder) {
		this.mzs = builder.mzs;
		this.intensities = builder.intensities;
		this.precursor = builder.precursor;
		this.msLevel = builder.msLevel;
		this.annotations = builder.annotations;
	}

	/**
	 * Builds a PeakListImpl; the peaks are sorted by ascending m/z (intensities and annotations
	 * follow their peak).
	 */
	public static class Builder {

		private double[] mzs;
		private double[] intensities;
		private Peak precursor;
		private int msLevel = 2;
		private FragmentAnnotations annotations;
		private boolean intensityCheck = true;

		public Builder(double[] mzs) {
			this.mzs = mzs;
		}

		/**
		 * Copies the m/z, intensities, precursor, MS level and annotations of source.
		 */
		public Builder(PeakList source) {
			this.mzs = source.getMzs(null);
			this.intensities = source.getIntensities(null);
			this.precursor = source.getPrecursor();
			this.msLevel = source.getMSLevel();
			this.annotations = FragmentAnnotations.newInstance(source.size());
			for (int i = 0; i < source.size(); i++)
				annotations.addAnnotationsAtPeakIndex(source.getAnnotationsAt(i), i);
		}

		public Builder intensities(double[] intensities) {
			this.intensities = intensities;
			return this;
		}

		public Builder annotations(FragmentAnnotations annotations) {
			this.annotations = annotations;
			return this;
		}

		public Builder precursor(Peak precursor) {
			this.precursor = precursor;
			return this;
		}

		/**
		 * @param msLevel the MS level of the peaks (2 when not given)
		 */
		public Builder msLevel(int msLevel) {
			this.msLevel = msLevel;
			return this;
		}

		/**
		 * Accepts NaN, infinite or negative intensities (e.g. moving-average results).
		 */
		public Builder intensityCheckDisabled() {
			this.intensityCheck = false;
			return this;
		}

		/**
		 * @throws InvalidPeakException for a NaN, infinite or negative intensity, unless the
		 *             check is disabled
		 */
		public PeakListImpl build() throws InvalidPeakException {

			if (intensityCheck && intensities != null)
				for (double intensity : intensities)
					PeakListSetter.checkIntensity(intensity);

			if (annotations == null)
				annotations = FragmentAnnotations.newInstance(mzs.length);

			if (!isSorted(mzs))
				sortByMz();

			return new PeakListImpl(this);
		}

		private static boolean isSorted(double[] values) {
			for (int i = 1; i < values.length; i++)
				if (values[i] < values[i - 1])
					return false;
			return true;
		}

		private void sortByMz() {
			int[] idx = PrimitiveArrayUtils.sortIndexesUp(mzs);

			double[] sortedMzs = new double[mzs.length];
			double[] sortedInts = (intensities == null) ? null : new double[intensities.length];
			FragmentAnnotations sortedAnnots = FragmentAnnotations.newInstance(mzs.length);

			for (int i = 0; i < idx.length; i++) {
				sortedMzs[i] = mzs[idx[i]];
				if (sortedInts != null)
					sortedInts[i] = intensities[idx[i]];
				sortedAnnots.addAnnotationsAtPeakIndex(annotations.getAnnotationsAtPeakIndex(idx[i]), i);
			}
			mzs = sortedMzs;
			intensities = sortedInts;
			annotations = sortedAnnots;
		}
	}

	@Override
	public double[] getMzs(double[] dest) {
		return copy(mzs, dest);
	}

	@Override
	public double[] getIntensities(double[] dest) {
		if (intensities == null)
			return null;
		return copy(intensities, dest);
	}

	/**
	 * Copies src into dest, or into a new array if dest is null or too short.
	 */
	static double[] copy(double[] src, double[] dest) {
		if (dest == null || dest.length < src.length)
			dest = new double[src.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		return dest;
	}

	@Override
	public boolean hasIntensities() {
		return intensities != null;
	}

	@Override
	public double getIntensityAt(int index) {
		return intensities[index];
	}

	@Override
	public int size() {
		return mzs.length;
	}

	@Override
	public Peak getPrecursor() {
		return precursor;
	}

	@Override
	public int getMSLevel() {
		return msLevel;
	}

	@Override
	public FragmentAnnotations getAnnotations() {
		return annotations;
	}

	@Override
	public List<FragmentAnnotation> getAnnotationsAt(int index) {
		return annotations.getAnnotationsAtPeakIndex(index);
	}

	@Override
	public String toString() {
		return "PeakList(MS" + msLevel + ", " + mzs.length + " peaks, precursor " + precursor + ")";
	}
}
