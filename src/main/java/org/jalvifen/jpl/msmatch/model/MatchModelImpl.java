/*
 * Wraps a list of matched peak index pairs in a read-only view, and the match count is that list's
 * size.
 */
package org.jalvifen.jpl.msmatch.model;

import java.util.Collections;
import java.util.List;

import edu.uci.ics.jung.graph.util.Pair;

/**
 * A fixed list of matched peak index pairs.
 */
public class MatchModelImpl implements MatchModel {

	private final List<Pair<Integer>> matches;

	public MatchModelImpl(List<Pair<Integer>> matches) {
		// The list is wrapped, not copied, so later changes to the caller's list still show
		// through.
		this.matches = Collections.unmodifiableList(matches);
	}

	@Override
	public List<Pair<Integer>> getMatches() {
		return matches;
	}

	@Override
	public int getMatchNumber() {
		return matches.size();
	}
}
