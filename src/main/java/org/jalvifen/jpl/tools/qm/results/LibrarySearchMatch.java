package org.jalvifen.jpl.tools.qm.results;

import java.io.Serializable;

import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;

/**
 * One scored pair of a query spectrum and a library spectrum. The precursors are the QMPrecursors
 * that MSSmartLoader set on both peak lists.
 */
public class LibrarySearchMatch implements Serializable {

	private static final long serialVersionUID = 4182631907622183041L;

	private final MassSpectrum queryScan;
	private final MassSpectrum libScan;
	private final double dp;
	private final double allIonCov;
	private final double seqIonCov;
	private final double score;
	/**
	 * Positional histogram of the modification, null for a match outside the OMS list
	 */
	private final int[] posHist;

	public LibrarySearchMatch(MassSpectrum queryScan, MassSpectrum libScan, double dp, double allIonCov,
			double seqIonCov, double score, int[] posHist) {

		this.queryScan = queryScan;
		this.libScan = libScan;
		this.dp = dp;
		this.allIonCov = allIonCov;
		this.seqIonCov = seqIonCov;
		this.score = score;
		this.posHist = posHist;
	}

	public QMPrecursor getQsPrecursor() {
		return (QMPrecursor) queryScan.getPeakList().getPrecursor();
	}

	public QMPrecursor getLsPrecursor() {
		return (QMPrecursor) libScan.getPeakList().getPrecursor();
	}

	public MassSpectrum getQueryScan() {
		return queryScan;
	}

	public MassSpectrum getLibScan() {
		return libScan;
	}

	public int[] getPosHist() {
		return posHist;
	}

	public double getDp() {
		return dp;
	}

	public double getScore() {
		return score;
	}

	public double getAllIonCov() {
		return allIonCov;
	}

	public double getSeqIonCov() {
		return seqIonCov;
	}
}
