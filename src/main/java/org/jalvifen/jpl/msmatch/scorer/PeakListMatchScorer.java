/*
 * Common contract for scoring two peak lists against their match model.
 */
package org.jalvifen.jpl.msmatch.scorer;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;

public interface PeakListMatchScorer {

	double score(PeakList pl1, PeakList pl2, MatchModel model);
}
