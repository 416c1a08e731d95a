package org.jalvifen.jpl.msmatch.scorer;

import edu.uci.ics.jung.graph.util.Pair;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

/**
 * Normalized correlation scorer.
 * 
 * If the first peaklist has intensities Matchscorer;
 * sum[int(u)*int(v)]/sqrt(sum[int(u)*int(u)]*sum[int(v)*int(v)]). Otherwise the score is computed
 * with the following formula : number of matched peaks /sqrt(peaklist1 size *peaklist2 size) 
 * 
 * 
 */
public class NCorrScorer implements PeakListMatchScorer {

	private static final NCorrScorer INSTANCE = new NCorrScorer();

	private NCorrScorer() {
	}

	/**
	 * @return the single instance of this scorer
	 */
	public static NCorrScorer getInstance() {

		return INSTANCE;
	}

	public double score(PeakList pl1, PeakList pl2, MatchModel model) {
		double score = 0.0;
		
		// Only pl1 is tested for intensities; pl2 is assumed to have them when pl1 does.
		if (pl1.hasIntensities() ) {
			score = computeScore(pl1, pl2, model);
		} else {
			// Fallback: e.g. 3 matches between lists of 4 and 9 peaks gives 3/sqrt(36) = 0.5. The
			// product is int arithmetic before the square root, and empty lists give a division by
			// zero.
			score = model.getMatchNumber()/Math.sqrt(pl1.size()*pl2.size());
		}
		return score;
	}

	private double computeScore(PeakList pl1, PeakList pl2, MatchModel model) {
		double score = 0.0;
		double corr = 0.0;
		double sumV1V1 = 0.0;
		double sumV2V2 = 0.0;
		
		// Norms include every peak, so extra unmatched peaks lower the score.
		for(int i=0; i < pl1.size(); i++){
			sumV1V1 += pl1.getIntensityAt(i)  * pl1.getIntensityAt(i) ;
		}
		for(int i=0; i < pl2.size(); i++){
			sumV2V2 += pl2.getIntensityAt(i) * pl2.getIntensityAt(i)  ;
		}
		for (Pair<Integer> pair : model.getMatches()) {
			corr += pl1.getIntensityAt(pair.getFirst()) * pl2.getIntensityAt(pair.getSecond());
		}
		// A zero norm yields 0.0 instead of NaN or infinity.
		if(sumV1V1 != 0.0 && sumV2V2 != 0.0){
			score = corr/Math.sqrt(sumV1V1*sumV2V2);
		} else {
			score=0.0;
		}
		return score;
	}
}
