package org.jalvifen.jpl.msident.format.pepxml;

import java.util.ArrayList;
import java.util.List;

/**
 * The start or the end tag of a pepXML msms_run_summary element. The start tag is rendered from its
 * Base when it is written, so it holds the search summaries added to the Base after it was handed
 * to the writer.
 */
public class MSMSRunSummaryElement {

	/**
	 * The content of a run summary: the raw data file, the instrument, the enzyme and the search
	 * summaries.
	 */
	public static class Base {

		private final String basename;
		private final String rawDataType;
		private final String rawData;
		private String msManufacturer;
		private String msModel;
		private String msIonization;
		private String msMassAnalyzer;
		private String msDetector;
		private SampleEnzymeElement enzyme;
		private final List<SearchSummaryElement> searchSummaries = new ArrayList<SearchSummaryElement>();

		public Base(String basename, String rawDataType, String rawData) {
			this.basename = basename;
			this.rawDataType = rawDataType;
			this.rawData = rawData;
		}

		public void setMSManufacturer(String msManufacturer) {
			this.msManufacturer = msManufacturer;
		}

		public void setMSModel(String msModel) {
			this.msModel = msModel;
		}

		public void setMSIonization(String msIonization) {
			this.msIonization = msIonization;
		}

		public void setMSMassAnalyzer(String msMassAnalyzer) {
			this.msMassAnalyzer = msMassAnalyzer;
		}

		public void setMSDetector(String msDetector) {
			this.msDetector = msDetector;
		}

		public void setEnzyme(SampleEnzymeElement enzyme) {
			this.enzyme = enzyme;
		}

		public void addSearchSummary(SearchSummaryElement searchSummary) {
			searchSummaries.add(searchSummary);
		}

		public String getBasename() {
			return basename;
		}

		public MSMSRunSummaryElement getOpenElement() {
			return new MSMSRunSummaryElement(this, true);
		}

		public MSMSRunSummaryElement getCloseElement() {
			return new MSMSRunSummaryElement(this, false);
		}
	}

	private final Base base;
	private final boolean open;

	private MSMSRunSummaryElement(Base base, boolean open) {
		this.base = base;
		this.open = open;
	}

	@Override
	public String toString() {
		if (!open) {
			return "</msms_run_summary>";
		}
		StringBuilder sb = new StringBuilder("<msms_run_summary");
		sb.append(ParameterElement.attribute("base_name", base.basename));
		// the instrument attributes are optional in pepXML
		appendIfSet(sb, "msManufacturer", base.msManufacturer);
		appendIfSet(sb, "msModel", base.msModel);
		appendIfSet(sb, "msIonization", base.msIonization);
		appendIfSet(sb, "msMassAnalyzer", base.msMassAnalyzer);
		appendIfSet(sb, "msDetector", base.msDetector);
		sb.append(ParameterElement.attribute("raw_data_type", base.rawDataType));
		sb.append(ParameterElement.attribute("raw_data", base.rawData)).append(">");
		if (base.enzyme != null) {
			sb.append("\n").append(base.enzyme);
		}
		for (SearchSummaryElement searchSummary : base.searchSummaries) {
			sb.append("\n").append(searchSummary);
		}
		return sb.toString();
	}

	private static void appendIfSet(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(ParameterElement.attribute(name, value));
		}
	}
}
