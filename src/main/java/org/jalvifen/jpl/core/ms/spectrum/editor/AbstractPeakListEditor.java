package org.jalvifen.jpl.core.ms.spectrum.editor;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakListSetter;

/**
 * Base for spectrum editors: transform() checks the on-place flag and then hands the spectrum to
 * processMSPeakList.
 */
public abstract class AbstractPeakListEditor implements Transformer<PeakList, PeakList> {

	protected static final PeakListSetter MANAGER =PeakListSetter.getInstance();

	/**
	 * Constructor. 
	 */
	protected AbstractPeakListEditor() {
	}

	protected boolean onPlace=false;

	/**
	 * When enabled, editors write results into the given spectrum instead of building a new one.
	 */
	public void enableOnPlaceEdition() {
		this.onPlace = true;
	}

	public void disableOnPlaceEdition() {
		this.onPlace = false;
	}

	/**
	 * On place edition is only possible on PeakListImpl spectra; it is
	 * switched off for any other kind of spectrum.
	 */
	private void checkMSPeakList(PeakList spectrum) {

		//TODO remove that somehow
		if (onPlace && !(spectrum instanceof PeakListImpl))
			onPlace = false;
	}

	@Override
	public PeakList transform(PeakList spectrum) {
		// Must run before processing, since it may turn on-place edition off for the rest of this
		// editor's life.
		checkMSPeakList(spectrum);
		return processMSPeakList(spectrum);
	}

	/**
	 * Edit the given spectrum.
	 */
	public abstract PeakList processMSPeakList(PeakList spectrum);


}
