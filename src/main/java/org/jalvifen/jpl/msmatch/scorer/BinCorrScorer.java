package org.jalvifen.jpl.msmatch.scorer;

import edu.uci.ics.jung.graph.util.Pair;

import org.jalvifen.jpl.core.ms.spectrum.BinnedPeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

/**
 * 
 *         Matchscorer; sum[int(u)*int(v)]
 * 
 * 
 */
public class BinCorrScorer implements PeakListMatchScorer {

	private static final BinCorrScorer INSTANCE = new BinCorrScorer();

	private BinCorrScorer() {
	}

	/**
	 * @return the single instance of this scorer
	 */
	public static BinCorrScorer getInstance() {

		return INSTANCE;
	}

	@Override
	public double score(PeakList pl1, PeakList pl2, MatchModel model) {
		double score =0.0;

		// Pairs of other PeakList types are not scored and get 0.0.
		if (pl1 instanceof BinnedPeakList && pl2 instanceof BinnedPeakList) {
			// IF THE FIRST PEAKLIST HAS NO INTENSITY THEN THE SCORE IS CALCULATED AT THE MATCH NUMBER
			if (((BinnedPeakList) pl1).getPeakList().hasIntensities()) {
				score = score((BinnedPeakList) pl1, (BinnedPeakList) pl2, model);
			} else {
				// Without intensities on the first list, the score falls back to the number of
				// matches in the model.
				score = model.getMatchNumber();
				
			}
		}
		return score;
	}

	private double score(BinnedPeakList pl1, BinnedPeakList pl2, MatchModel model) {
		double score = 0.0;
		// Each match pairs a bin index in pl1 with one in pl2; e.g. intensities 2 and 3 add 6.
		for (Pair<Integer> pair : model.getMatches()) {
			score += pl1.getIntensityAtBin(pair.getFirst())
					* pl2.getIntensityAtBin(pair.getSecond());
		}
		return score;
	}

}
