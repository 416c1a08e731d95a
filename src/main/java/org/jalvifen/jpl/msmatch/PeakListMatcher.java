package org.jalvifen.jpl.msmatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import edu.uci.ics.jung.graph.util.Pair;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.msmatch.model.MatchModel;
import org.jalvifen.jpl.msmatch.model.MatchModelImpl;
import org.jalvifen.jpl.msmatch.scorer.PeakListMatchScorer;

/**
 * Matches the peaks of two peak lists whose m/z differ by at most a tolerance and scores the two
 * lists with these matches.
 */
public class PeakListMatcher {

	private PeakList pl1;
	private PeakList pl2;
	private final double mzTolerance;
	private PeakListMatchScorer scorer;
	private boolean conflictResolution = false;

	/**
	 * @param pl1 the first peak list (first index of the pairs)
	 * @param pl2 the second peak list (second index of the pairs)
	 * @param mzTolerance the largest m/z difference of two matched peaks
	 */
	public PeakListMatcher(PeakList pl1, PeakList pl2, double mzTolerance) {
		this.pl1 = pl1;
		this.pl2 = pl2;
		this.mzTolerance = mzTolerance;
	}

	/**
	 * Replaces the two peak lists matched.
	 */
	public void setPeakLists(PeakList pl1, PeakList pl2) {
		this.pl1 = pl1;
		this.pl2 = pl2;
	}

	public void setScorer(PeakListMatchScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Each peak then takes part in one match at most: the pairs with the closest m/z are kept
	 * first.
	 */
	public void enableConflictResolution() {
		this.conflictResolution = true;
	}

	/**
	 * @return the scorer's score of the two lists with their matches
	 */
	public double getScore() {
		return scorer.score(pl1, pl2, match());
	}

	private MatchModel match() {

		final double[] mzs1 = pl1.getMzs(null);
		final double[] mzs2 = pl2.getMzs(null);

		// both lists are in ascending m/z: the first candidate in pl2 only moves forward
		List<Pair<Integer>> pairs = new ArrayList<Pair<Integer>>();
		int start = 0;
		for (int i = 0; i < pl1.size(); i++) {
			while (start < pl2.size() && mzs2[start] < mzs1[i] - mzTolerance)
				start++;
			for (int j = start; j < pl2.size() && mzs2[j] <= mzs1[i] + mzTolerance; j++)
				pairs.add(new Pair<Integer>(i, j));
		}

		if (conflictResolution)
			pairs = resolveConflicts(pairs, mzs1, mzs2);

		return new MatchModelImpl(pairs);
	}

	private List<Pair<Integer>> resolveConflicts(List<Pair<Integer>> pairs, final double[] mzs1, final double[] mzs2) {

		List<Pair<Integer>> byDistance = new ArrayList<Pair<Integer>>(pairs);
		// stable sort: equally close pairs keep their order
		Collections.sort(byDistance, new Comparator<Pair<Integer>>() {
			@Override
			public int compare(Pair<Integer> p1, Pair<Integer> p2) {
				return Double.compare(Math.abs(mzs1[p1.getFirst()] - mzs2[p1.getSecond()]),
						Math.abs(mzs1[p2.getFirst()] - mzs2[p2.getSecond()]));
			}
		});

		boolean[] used1 = new boolean[mzs1.length];
		boolean[] used2 = new boolean[mzs2.length];
		List<Pair<Integer>> kept = new ArrayList<Pair<Integer>>();
		for (Pair<Integer> pair : byDistance) {
			if (!used1[pair.getFirst()] && !used2[pair.getSecond()]) {
				used1[pair.getFirst()] = true;
				used2[pair.getSecond()] = true;
				kept.add(pair);
			}
		}
		return kept;
	}
}
