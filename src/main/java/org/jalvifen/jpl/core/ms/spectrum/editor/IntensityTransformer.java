/*
 * Applies one pluggable intensity transformation to a spectrum and returns the result as a
 * spectrum. processMSPeakList hands spectra that have intensities to processTransformation, which
 * runs the current transformation, multiplies the new values by scale when scale is not the
 * default, and passes them to makeEditedSpectrum. That method either writes the values into the
 * given PeakListImpl, when the base class's on-place flag is set, or builds a new PeakListImpl
 * from the original. The result is null when the transformation yields no array or the edit fails.
 */
package org.jalvifen.jpl.core.ms.spectrum.editor;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.BasePeakTransformer;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.HomogeneousTransformer;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.LogTransformer;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.MovingAvgTransformer;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.RankTransformer;
import org.jalvifen.jpl.core.ms.spectrum.editor.intensity.SqrtTransformer;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;

public class IntensityTransformer extends AbstractPeakListEditor {

	Log logger = LogFactory.getLog(IntensityTransformer.class);

	// Default value when no other value is explicitly set
	private static final int DEFAULT_SCALE = 1;

	/**
	 * These transformer instances are shared by every editor that selects them, and the
	 * moving-average and rank ones carry their default settings.
	 */
	public static final Transformer<PeakList, double[]> LOG = new LogTransformer();
	public static final Transformer<PeakList, double[]> SQRT = new SqrtTransformer();
	public static final Transformer<PeakList, double[]> MOVING_AVG = new MovingAvgTransformer();
	public static final Transformer<PeakList, double[]> RANK = new RankTransformer();
	public static final Transformer<PeakList, double[]> BASE_PEAK = new BasePeakTransformer();
	public static final Transformer<PeakList, double[]> HOMOGENEOUS = new HomogeneousTransformer();

	/**
	 * setMvAvgWindow and setNrOfRankedPeaks overwrite this field with a fresh transformer,
	 * replacing whatever setTransformation chose.
	 */
	private Transformer<PeakList, double[]> transformation;
	/**
	 * With the default of 1 the multiplication step is skipped entirely.
	 */
	private double scale = DEFAULT_SCALE;

	/**
	 * Default constructor using the log transformation.
	 * 
	 */
	public IntensityTransformer() {
		super();
		// Without an explicit choice, intensities become log(1 + intensity).
		this.setTransformation(LOG);
	}

	/**
	 * Set the factor applied to the transformed intensities.
	 */
	public final void setScale(double scale) {
		this.scale = scale;
	}
	
	public final void setDefaultScale() {
		this.scale = DEFAULT_SCALE;
	}
	
	/**
	 * Constructor with intensity transformation provided.
	 */
	public IntensityTransformer(Transformer<PeakList, double[]> transformation) {
		super();
		this.setTransformation(transformation);
	}

	private PeakList processTransformation(PeakList spectrum) {

		double[] newIntensities = null;
		boolean isIntensityCheckDisabled = false;

		// Transform valid intensities
		newIntensities = this.transformation.transform(spectrum);

		// An instanceof test, so subclasses of MovingAvgTransformer also skip the intensity check
		// when the values are stored.
		if (this.transformation instanceof MovingAvgTransformer)
			isIntensityCheckDisabled = true;

		// The array is scaled in place; with scale 2, values [0.5, 1.0] become [1.0, 2.0].
		if(scale!=DEFAULT_SCALE && newIntensities != null)
			for(int i=0;i<newIntensities.length;i++)
				newIntensities[i]=newIntensities[i]*scale;

		if (newIntensities != null)
			try {
				return makeEditedSpectrum(spectrum, newIntensities, isIntensityCheckDisabled);
			} catch (InvalidPeakException e) {
				// The failure is only printed to standard error, and the method then falls through
				// to return null.
				System.err.println(e.getMessage() + ": cannot edit the spectrum " + spectrum);
			}

		return null;
	}

	private PeakList makeEditedSpectrum(PeakList spectrum, double[] intensities, boolean isIntensityCheckDisabled) throws InvalidPeakException {
		
		// Index i of the array becomes intensity i of the same spectrum, so the array must be as
		// long as the peak list; the cast relies on transform having cleared onPlace for spectra
		// that are not PeakListImpl.
		if (this.onPlace) {

			for (int i = 0; i < intensities.length; ++i) {
				
				// Set unchecked Intensity should be faster than setIntensity,
				// skip one check valid intensity (nan, inf)
				if (isIntensityCheckDisabled)
					MANAGER.setUnckeckedIntensityAt( (PeakListImpl) spectrum, intensities[i], i);
				else
					MANAGER.setIntensityAt( (PeakListImpl) spectrum, intensities[i], i);
			}

			return spectrum;
		}

		
		// The builder starts from the original spectrum and swaps in the new intensities, leaving
		// the input untouched.
		PeakListImpl.Builder builder = new PeakListImpl.Builder(spectrum).intensities(intensities);
		if (isIntensityCheckDisabled) 
			builder.intensityCheckDisabled();
		
		return builder.build();
	}

	@Override
	public PeakList processMSPeakList(PeakList spectrum) {

		// Spectra without intensities raise UnsupportedOperationException naming their runtime
		// class instead of returning null.
		if (spectrum.hasIntensities())
			return processTransformation(spectrum);

		throw new UnsupportedOperationException("process is not supported for " +
				spectrum.getClass().getSimpleName());
	}

	public void setTransformation(Transformer<PeakList, double[]> transformation) {
		this.transformation = transformation;
	}

	/**
	 * Get the intensity transformation in use.
	 * 
	 * @return the transformation
	 */
	public Transformer<PeakList, double[]> getTransformation() {
		return transformation;
	}

	/**
	 * Calling this after setTransformation(RANK) switches the editor to a moving average with the
	 * given m/z window.
	 */
	public void setMvAvgWindow(double mvAvgWindow) {
		transformation = new MovingAvgTransformer(mvAvgWindow);
	}

	/**
	 * Calling this discards any other transformation; a non-positive count ranks every peak.
	 */
	public void setNrOfRankedPeaks(int nrOfRankedPeaks) {
		transformation = new RankTransformer(nrOfRankedPeaks);
	}
}
