package org.jalvifen.jpl.tools.qm.results;

/**
 * Target-decoy false discovery rate of one precursor charge, computed from the score of the best
 * match of each query, separately for the OMS and the no-OMS matches. A match is a decoy when its
 * library precursor is one.
 */
public class FalseDiscoveryRate {

	/** Score bins of the four histograms, which share one binning */
	private static final int BINS = 100;

	private final QMHistogram omsHistTarget = new QMHistogram(BINS);
	private final QMHistogram omsHistDecoy = new QMHistogram(BINS);
	private final QMHistogram noOmsHistTarget = new QMHistogram(BINS);
	private final QMHistogram noOmsHistDecoy = new QMHistogram(BINS);

	/**
	 * Adds the best OMS match and the best no-OMS match of a query, where there is one.
	 */
	public void add(QueryMatchList qml) {
		if (qml.getOMSMatches().size() > 0) {
			add(qml.getOMSMatches().get(0), omsHistTarget, omsHistDecoy);
		}
		if (qml.getMatches().size() > 0) {
			add(qml.getMatches().get(0), noOmsHistTarget, noOmsHistDecoy);
		}
	}

	private static void add(LibrarySearchMatch best, QMHistogram target, QMHistogram decoy) {
		if (best.getLsPrecursor().isDecoy()) {
			decoy.add(best.getScore());
		} else {
			target.add(best.getScore());
		}
	}

	public double getOmsQval(double score) {
		return getQval(score, omsHistTarget, omsHistDecoy);
	}

	public double getNoOmsQval(double score) {
		return getQval(score, noOmsHistTarget, noOmsHistDecoy);
	}

	/**
	 * The q-value of a score: the lowest decoy/target ratio of the counts at or above a threshold,
	 * over the thresholds at or below the score. A threshold without targets gives 1 if it has
	 * decoys, else 0, and no ratio exceeds 1.
	 */
	private static double getQval(double score, QMHistogram target, QMHistogram decoy) {
		double qval = 1.0;
		for (int bin = target.getBinIndex(score); bin >= 0; bin--) {
			double threshold = target.getMidValueAtBin(bin);
			int targets = target.getCumulativeCountsAboveValue(threshold);
			int decoys = decoy.getCumulativeCountsAboveValue(threshold);
			// decoys without targets: the ratio is infinite and capped at 1
			double fdr = decoys == 0 ? 0.0 : Math.min(1.0, (double) decoys / targets);
			qval = Math.min(qval, fdr);
		}
		return qval;
	}

	public QMHistogram getOmsHistTarget() {
		return omsHistTarget;
	}

	public QMHistogram getOmsHistDecoy() {
		return omsHistDecoy;
	}

	public QMHistogram getNoOmsHistTarget() {
		return noOmsHistTarget;
	}

	public QMHistogram getNoOmsHistDecoy() {
		return noOmsHistDecoy;
	}
}
