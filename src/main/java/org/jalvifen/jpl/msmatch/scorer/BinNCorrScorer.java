/*
 * Scores two binned peak lists by normalized correlation. The sum of intensity products over the
 * model's matched bin pairs is divided by the square root of the product of each list's summed
 * squared intensities. Scoring runs only when both lists are BinnedPeakList. If the first list's
 * underlying peak list has no intensities, the raw match count is returned instead.
 */
package org.jalvifen.jpl.msmatch.scorer;

import edu.uci.ics.jung.graph.util.Pair;

import org.jalvifen.jpl.core.ms.spectrum.BinnedPeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

/**
 * 
 *Matchscorer; sum[int(u)*int(v)]/sqrt(sum[int(u)*int(u)]*sum[int(v)*int(v)])
 * 
 */
public class BinNCorrScorer implements PeakListMatchScorer {

	private static final BinNCorrScorer INSTANCE = new BinNCorrScorer();

	private BinNCorrScorer() {
	}

	/**
	 * @return the single instance of this scorer
	 */
	public static BinNCorrScorer getInstance() {

		return INSTANCE;
	}

	@Override
	public double score(PeakList pl1, PeakList pl2, MatchModel model) {
		double score =0.0;
		// Any other PeakList type skips both branches and scores 0.0.
		if (pl1 instanceof BinnedPeakList && pl2 instanceof BinnedPeakList) {
			if (((BinnedPeakList) pl1).getPeakList().hasIntensities()) {
				score = score((BinnedPeakList) pl1, (BinnedPeakList) pl2, model);
			} else {
				// The match count is returned unnormalized here, so this value is not on the same
				// scale as the correlation branch.
				score = model.getMatchNumber();				
			}
		}
		return score;
	}

	private double score(BinnedPeakList pl1, BinnedPeakList pl2, MatchModel model) {
		double score = 0.0;
		double corr = 0.0;
		double sumV1V1 = 0.0;
		double sumV2V2 = 0.0;
		
		// The norms sum over every bin of each list, not only matched bins. For example, [3,4] and
		// [3,4] with pairs (0,0),(1,1) give 25/sqrt(25*25) = 1.
		for(int i=0; i < pl1.getBinNumber(); i++){
			sumV1V1 += pl1.getIntensityAtBin(i)  * pl1.getIntensityAtBin(i) ;
		}
		for(int i=0; i < pl2.getBinNumber(); i++){
			sumV2V2 += pl2.getIntensityAtBin(i) * pl2.getIntensityAtBin(i)  ;
		}
		for (Pair<Integer> pair : model.getMatches()) {
			corr += pl1.getIntensityAtBin(pair.getFirst()) * pl2.getIntensityAtBin(pair.getSecond());
		}
		// A list whose bins are all zero would make the denominator zero, so the score is set to
		// 0.0 rather than dividing.
		if(sumV1V1 != 0.0 && sumV2V2 != 0.0){
			score = corr/Math.sqrt(sumV1V1*sumV2V2);
		} else {
			score=0.0;
		}
		return score;
	}

}
