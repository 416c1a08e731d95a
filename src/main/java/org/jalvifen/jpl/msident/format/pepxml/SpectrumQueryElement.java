/*
 * Builds the pepXML text of one spectrum_query: the query's scan, mass, charge and index
 * attributes, then its search hits in one search_result per search id. Hits come in through the
 * two addSearchHit methods, either with an explicit search id or with the query's own
 * searchSummaryNumber. Each new id opens a list in a LinkedHashMap, so results keep the order in
 * which ids were first used. Each nested element renders itself in its own toString, and every
 * attribute value goes through ParameterElement.attribute for escaping.
 */
package org.jalvifen.jpl.msident.format.pepxml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pepXML spectrum_query element: one query spectrum with its search hits, grouped in one
 * search_result per search id.
 */
public class SpectrumQueryElement {

	/**
	 * A pepXML search_hit: a peptide of a search result with its scores.
	 */
	public static class SearchHit {

		/**
		 * A pepXML search_score: a named score value.
		 */
		public static class SearchScore {

			private final String name;
			private final Object value;

			/**
			 * The value is any object and is written through String.valueOf, so a Double 0.95
			 * gives value="0.95".
			 */
			public SearchScore(String name, Object value) {
				this.name = name;
				this.value = value;
			}

			@Override
			public String toString() {
				return "<search_score" + ParameterElement.attribute("name", name)
						+ ParameterElement.attribute("value", value) + "/>";
			}
		}

		/**
		 * A pepXML modification_info: the masses of the modified residues of a hit.
		 */
		public static class ModificationInfo {

			/**
			 * The mass of a modified residue at a 1-based position.
			 */
			public static class ModAminoacidMass {

				private final int position;
				private final double mass;

				/**
				 * The position is written exactly as given, with no shift applied here, so the
				 * caller must supply the 1-based value.
				 */
				public ModAminoacidMass(int position, double mass) {
					this.position = position;
					this.mass = mass;
				}

				@Override
				public String toString() {
					// The double is written with Double.toString: 160.03 stays "160.03", but
					// values below 0.001 or at least 10^7 take the exponent form, for example
					// "1.0E7".
					return "<mod_aminoacid_mass" + ParameterElement.attribute("position", position)
							+ ParameterElement.attribute("mass", mass) + "/>";
				}
			}

			private final List<ModAminoacidMass> masses = new ArrayList<ModAminoacidMass>();

			public void addModAminoacidMass(ModAminoacidMass mass) {
				masses.add(mass);
			}

			@Override
			public String toString() {
				// With no masses added, the element is still written, with its start and end tags
				// and nothing between them.
				StringBuilder sb = new StringBuilder("<modification_info>\n");
				for (ModAminoacidMass mass : masses) {
					sb.append(mass).append("\n");
				}
				return sb.append("</modification_info>").toString();
			}
		}

		private final int rank;
		private final String peptide;
		private final String protein;
		private final int numTotProteins;
		private final double calcNeutralPepMass;
		private final double massDiff;
		/**
		 * This stays null until setModifInfo is called, and toString then leaves out
		 * modification_info. A later call replaces the earlier info.
		 */
		private ModificationInfo modifInfo;
		private final List<SearchScore> scores = new ArrayList<SearchScore>();
		private final List<ParameterElement> parameters = new ArrayList<ParameterElement>();

		public SearchHit(int rank, String peptide, String protein, int numTotProteins, double calcNeutralPepMass,
				double massDiff) {
			this.rank = rank;
			this.peptide = peptide;
			this.protein = protein;
			this.numTotProteins = numTotProteins;
			this.calcNeutralPepMass = calcNeutralPepMass;
			this.massDiff = massDiff;
		}

		public void addParameter(ParameterElement parameter) {
			parameters.add(parameter);
		}

		public void addSearchScore(SearchScore score) {
			scores.add(score);
		}

		public void setModifInfo(ModificationInfo modifInfo) {
			this.modifInfo = modifInfo;
		}

		/**
		 * Children in the order of the pepXML schema: modification_info, search_score, parameter.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("<search_hit");
			sb.append(ParameterElement.attribute("hit_rank", rank));
			sb.append(ParameterElement.attribute("peptide", peptide));
			sb.append(ParameterElement.attribute("protein", protein));
			sb.append(ParameterElement.attribute("num_tot_proteins", numTotProteins));
			sb.append(ParameterElement.attribute("calc_neutral_pep_mass", calcNeutralPepMass));
			sb.append(ParameterElement.attribute("massdiff", massDiff)).append(">\n");
			// The null check is what lets a hit without modifications skip this child.
			if (modifInfo != null) {
				sb.append(modifInfo).append("\n");
			}
			for (SearchScore score : scores) {
				sb.append(score).append("\n");
			}
			for (ParameterElement parameter : parameters) {
				sb.append(parameter).append("\n");
			}
			return sb.append("</search_hit>").toString();
		}
	}

	private final String spectrumBase;
	private final int startScan;
	private final int endScan;
	private final double retentionTimeSec;
	private final double precursorNeutralMass;
	private final int assumedCharge;
	private final int index;
	private final int searchSummaryNumber;
	/**
	 * Set by linkToMSMSRunSummary and null until that call.
	 */
	private MSMSRunSummaryElement.Base runSummary;
	/** the hits of each search id, in the order the ids were first used */
	private final Map<Integer, List<SearchHit>> hitsPerSearch = new LinkedHashMap<Integer, List<SearchHit>>();

	public SpectrumQueryElement(String spectrumBase, int startScan, int endScan, double retentionTimeSec,
			double precursorNeutralMass, int assumedCharge, int index, int searchSummaryNumber) {
		this.spectrumBase = spectrumBase;
		this.startScan = startScan;
		this.endScan = endScan;
		this.retentionTimeSec = retentionTimeSec;
		this.precursorNeutralMass = precursorNeutralMass;
		this.assumedCharge = assumedCharge;
		this.index = index;
		this.searchSummaryNumber = searchSummaryNumber;
	}

	/**
	 * Links this query to the run summary it belongs to.
	 */
	public void linkToMSMSRunSummary(MSMSRunSummaryElement.Base runSummary) {
		this.runSummary = runSummary;
	}

	public void addSearchHit(SearchHit hit, int searchId) {
		// The int id is boxed as the map key. The first hit for an id creates its list, and later
		// hits with the same id append to it.
		List<SearchHit> hits = hitsPerSearch.get(searchId);
		if (hits == null) {
			hits = new ArrayList<SearchHit>();
			hitsPerSearch.put(searchId, hits);
		}
		hits.add(hit);
	}

	/**
	 * Adds a hit to the search of this query's search summary number.
	 */
	public void addSearchHit(SearchHit hit) {
		// searchSummaryNumber is fixed by the constructor, so every hit added here lands in the
		// same search_result.
		addSearchHit(hit, searchSummaryNumber);
	}

	/**
	 * The spectrum name follows the usual pepXML form base.startScan.endScan.charge, with five-digit
	 * scans.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<spectrum_query");
		// Locale.ROOT keeps ASCII digits whatever the default locale. For example, base "run1",
		// scans 42 and 42 and charge 2 give "run1.00042.00042.2". %05d only pads, so a six-digit
		// scan prints in full, and -1 becomes "-0001".
		sb.append(ParameterElement.attribute("spectrum",
				String.format(Locale.ROOT, "%s.%05d.%05d.%d", spectrumBase, startScan, endScan, assumedCharge)));
		sb.append(ParameterElement.attribute("start_scan", startScan));
		sb.append(ParameterElement.attribute("end_scan", endScan));
		sb.append(ParameterElement.attribute("precursor_neutral_mass", precursorNeutralMass));
		sb.append(ParameterElement.attribute("assumed_charge", assumedCharge));
		sb.append(ParameterElement.attribute("index", index));
		sb.append(ParameterElement.attribute("retention_time_sec", retentionTimeSec)).append(">\n");
		// A query with no hits gets no search_result at all, only its start and end tags.
		for (Map.Entry<Integer, List<SearchHit>> entry : hitsPerSearch.entrySet()) {
			// The map key becomes search_id, so hits added with ids 2 then 1 come out as
			// search_id="2" first.
			sb.append("<search_result").append(ParameterElement.attribute("search_id", entry.getKey())).append(">\n");
			for (SearchHit hit : entry.getValue()) {
				sb.append(hit).append("\n");
			}
			sb.append("</search_result>\n");
		}
		return sb.append("</spectrum_query>").toString();
	}
}
