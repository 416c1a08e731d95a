package org.jalvifen.jpl.core.ms.spectrum;

import java.util.List;

import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;

/**
 * A peak list seen through fixed-width m/z bins: bin i covers [i*width, (i+1)*width) and is the
 * peak i of this list, with the bin centre as m/z and the sum of the source intensities in the
 * bin as intensity. Bins go from 0 up to the bin of the highest source m/z, empty ones included,
 * so a peak index is a bin index.
 */
public class BinnedPeakList implements PeakList {

	private static final long serialVersionUID = 7903129571553108394L;

	private final PeakList peakList;
	private final double binWidth;
	private final double[] binIntensities;
	private final FragmentAnnotations annotations;

	public BinnedPeakList(PeakList peakList, double binWidth) {
		this.peakList = peakList;
		this.binWidth = binWidth;

		double[] mzs = peakList.getMzs(null);
		int binNumber = (mzs.length == 0) ? 0 : binIndex(mzs[mzs.length - 1]) + 1;

		binIntensities = new double[binNumber];
		if (peakList.hasIntensities())
			for (int i = 0; i < mzs.length; i++)
				binIntensities[binIndex(mzs[i])] += peakList.getIntensityAt(i);

		annotations = FragmentAnnotations.newInstance(binNumber);
	}

	private int binIndex(double mz) {
		return (int) Math.floor(mz / binWidth);
	}

	/**
	 * @return the binned source peak list
	 */
	public PeakList getPeakList() {
		return peakList;
	}

	public double getIntensityAtBin(int bin) {
		return binIntensities[bin];
	}

	public int getBinNumber() {
		return binIntensities.length;
	}

	@Override
	public double[] getMzs(double[] dest) {
		if (dest == null || dest.length < binIntensities.length)
			dest = new double[binIntensities.length];
		for (int i = 0; i < binIntensities.length; i++)
			dest[i] = (i + 0.5) * binWidth;
		return dest;
	}

	@Override
	public double[] getIntensities(double[] dest) {
		if (!hasIntensities())
			return null;
		return PeakListImpl.copy(binIntensities, dest);
	}

	@Override
	public boolean hasIntensities() {
		return peakList.hasIntensities();
	}

	@Override
	public double getIntensityAt(int index) {
		return binIntensities[index];
	}

	@Override
	public int size() {
		return binIntensities.length;
	}

	@Override
	public Peak getPrecursor() {
		return peakList.getPrecursor();
	}

	@Override
	public int getMSLevel() {
		return peakList.getMSLevel();
	}

	/**
	 * @return no annotations: bins are not annotated
	 */
	@Override
	public FragmentAnnotations getAnnotations() {
		return annotations;
	}

	@Override
	public List<FragmentAnnotation> getAnnotationsAt(int index) {
		return annotations.getAnnotationsAtPeakIndex(index);
	}
}
