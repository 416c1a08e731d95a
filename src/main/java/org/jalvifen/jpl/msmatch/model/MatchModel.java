package org.jalvifen.jpl.msmatch.model;

import java.util.List;

import edu.uci.ics.jung.graph.util.Pair;

/**
 * The matched peaks of two peak lists: pairs of (index in the first list, index in the second).
 */
public interface MatchModel {

	List<Pair<Integer>> getMatches();

	int getMatchNumber();
}
