/*
 * Scores two peak lists by the raw sum of intensity products over the model's matched index pairs,
 * with no normalization. When either list lacks intensities, it falls back to the number of
 * matches.
 */
package org.jalvifen.jpl.msmatch.scorer;

import edu.uci.ics.jung.graph.util.Pair;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

/**
 * 
 *         Matchscorer; sum[int(u)*int(v)]
 * 
 * 
 */
public class CorrScorer implements PeakListMatchScorer {

	private static final CorrScorer INSTANCE = new CorrScorer();

	private CorrScorer() {
	}

	/**
	 * @return the single instance of this scorer
	 */
	public static CorrScorer getInstance() {

		return INSTANCE;
	}

	@Override
	public double score(PeakList pl1, PeakList pl2, MatchModel model) {
		double score = 0.0;

		// Both lists need intensities here, whereas the binned scorers check only the first list.
		if (pl1.hasIntensities() && pl2.hasIntensities()) {
			for (Pair<Integer> pair : model.getMatches()) {
				score += pl1.getIntensityAt(pair.getFirst()) * pl2.getIntensityAt(pair.getSecond());
			}
		} else {
			score = model.getMatchNumber();
		}
		return score;
	}

}
