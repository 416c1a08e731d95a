package org.jalvifen.jpl.tools.qm.misc;

import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;

/**
 * @class org.jalvifen.jpl.tools.qm.misc.QMPrecursor QuickMod protein precursor class (inherits from PeakImpl). It provides a protein mapped precursor
 *        entity. It inherits all the fields of the PeakImpl class.
 */
public class QMPrecursor extends PeakImpl {

	private static final long	serialVersionUID	= -3701403476250049640L;

	/**
	 * Mapped protein tag
	 */
	private String proteinTag;

	/**
	 * Fragmentation intensity
	 */
	private double	intensity;

	/**
	 * Fragmented peptide from the mapped protein
	 */
	private Peptide	peptide;



	/**
	 * Spectrum title
	 */
	private String	title;

	private boolean	decoy;

	/**
	 * Spectrum Id
	 */
	private int		spectrumId;


	/**
	 * Constructor for the "protein mapped" precursor. It is build upon an original precursor and the mining of the precursor protein tag if it exists.
	 * 
	 * @param precursor
	 * @throws InvalidPeakException
	 */
	public QMPrecursor(final PeakImpl precursor, final String comment, final String title, final int spectrumId) throws InvalidPeakException {

		// Only charge, id, MS level and m/z are copied through the setters. Peptide and intensity
		// are kept in this class's own fields, which the overridden getters return.
		this.setCharge(precursor.getCharge());
		this.setId(precursor.getId());
		this.setMSLevel(precursor.getMSLevel());
		this.setMz(precursor.getMz());

		// With a null comment the protein tag stays null and decoy stays false. Otherwise the tag
		// is never null, because a missing tag gives an empty string.
		if(comment != null) {
			final String proteinTag = QMProteinParser.extractProteinTag(comment);
			this.setProteinTag(proteinTag);
			// The tag may contain the decoy marker anywhere, not only at the start.
			this.decoy = this.proteinTag.contains(QMProteinParser.DECOYTAG);
		}
		this.setPeptide(precursor.getPeptide());
		this.setIntensity(precursor.getIntensity());
		this.title = title;
		this.spectrumId = spectrumId;
	}


	public void setProteinTag(final String proteinTag) {

		this.proteinTag = proteinTag;
	}


	public String getProteinTag() {

		return proteinTag;
	}


	public void setPeptide(final Peptide peptide) {

		this.peptide = peptide;
	}


	@Override
	public Peptide getPeptide() {

		return peptide;
	}


	public void setIntensity(final double intensity) {

		this.intensity = intensity;
	}


	@Override
	public double getIntensity() {

		return intensity;
	}


	public void setDecoy(final boolean decoy) {

		this.decoy = decoy;
	}


	public boolean isDecoy() {

		return decoy;
	}


	public void setTitle(final String title) {

		this.title = title;
	}


	public String getTitle() {

		return title;
	}


	public int getSpectrumId() {

		return spectrumId;
	}


	public void setSpectrumId(final int spectrumId) {

		this.spectrumId = spectrumId;
	}







}
