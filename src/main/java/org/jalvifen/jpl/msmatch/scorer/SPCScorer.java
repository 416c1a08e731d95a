/*
 * Scores a match purely by the model's match count, ignoring both peak lists and their
 * intensities; one shared instance is returned by getInstance.
 */
package org.jalvifen.jpl.msmatch.scorer;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

/**
 * Match scorer that returns the number of matched peaks.
 * 
 */
public class SPCScorer implements PeakListMatchScorer {


	private static final SPCScorer INSTANCE = new SPCScorer();

	private SPCScorer() {
	}

	public static SPCScorer getInstance() {

		return INSTANCE;
	}

	@Override
	public double score(PeakList pl1, PeakList pl2, MatchModel model) {
		return model.getMatchNumber();
	}

}
