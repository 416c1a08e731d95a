package org.jalvifen.jpl.tools.qm.results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one query spectrum: those within the precursor tolerance and those within the
 * modification window (OMS). Each list is kept best score first and holds at most the given number
 * of candidates.
 */
public class QueryMatchList implements Serializable {

	private static final long serialVersionUID = -6028840361530786645L;

	private final int maxCandidates;
	private final List<LibrarySearchMatch> matches = new ArrayList<LibrarySearchMatch>();
	private final List<LibrarySearchMatch> omsMatches = new ArrayList<LibrarySearchMatch>();

	/**
	 * @param maxCandidates the maximum number of matches kept in each list
	 */
	public QueryMatchList(int maxCandidates) {
		this.maxCandidates = maxCandidates;
	}

	public void addMatch(LibrarySearchMatch match) {
		insert(matches, match);
	}

	public void addOMSMatch(LibrarySearchMatch match) {
		insert(omsMatches, match);
	}

	/**
	 * Inserts after the matches of equal or higher score, then drops the worst beyond the maximum.
	 */
	private void insert(List<LibrarySearchMatch> list, LibrarySearchMatch match) {
		int i = 0;
		while (i < list.size() && list.get(i).getScore() >= match.getScore()) {
			i++;
		}
		if (i < maxCandidates) {
			list.add(i, match);
			if (list.size() > maxCandidates) {
				list.remove(list.size() - 1);
			}
		}
	}

	/**
	 * @return the matches within the precursor tolerance, best first
	 */
	public List<LibrarySearchMatch> getMatches() {
		return matches;
	}

	/**
	 * @return the matches within the modification window, best first
	 */
	public List<LibrarySearchMatch> getOMSMatches() {
		return omsMatches;
	}
}
