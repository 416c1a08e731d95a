/*
 * Renders a pepXML search_summary element as text. toString writes the start tag with its five
 * attributes and then each added parameter on its own line, in the order added, before the end
 * tag. MSMSRunSummaryElement.Base collects these summaries and appends each one's text after the
 * run summary start tag.
 */
package org.jalvifen.jpl.msident.format.pepxml;

import java.util.ArrayList;
import java.util.List;

/**
 * The pepXML search_summary element: the search engine, mass types and id of one search, with its
 * parameters.
 */
public class SearchSummaryElement {

	/**
	 * A parameter of a search summary.
	 */
	public static class Parameter extends ParameterElement {

		/**
		 * Adds nothing to ParameterElement, so it renders as a plain parameter element with a name
		 * and a value.
		 */
		public Parameter(String name, Object value) {
			super(name, value);
		}
	}

	private final String baseName;
	private final String searchEngine;
	private final String precursorMassType;
	private final String fragmentMassType;
	private final int searchId;
	private final List<ParameterElement> parameters = new ArrayList<ParameterElement>();

	public SearchSummaryElement(String baseName, String searchEngine, String precursorMassType,
			String fragmentMassType, int searchId) {
		this.baseName = baseName;
		this.searchEngine = searchEngine;
		this.precursorMassType = precursorMassType;
		this.fragmentMassType = fragmentMassType;
		this.searchId = searchId;
	}

	/**
	 * Any ParameterElement is accepted, and the order of these calls is the order of the output
	 * lines.
	 */
	public void addElement(ParameterElement parameter) {
		parameters.add(parameter);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<search_summary");
		sb.append(ParameterElement.attribute("base_name", baseName));
		sb.append(ParameterElement.attribute("search_engine", searchEngine));
		sb.append(ParameterElement.attribute("precursor_mass_type", precursorMassType));
		sb.append(ParameterElement.attribute("fragment_mass_type", fragmentMassType));
		// The int is boxed and written through String.valueOf, so search id 3 gives search_id="3".
		sb.append(ParameterElement.attribute("search_id", searchId)).append(">\n");
		for (ParameterElement parameter : parameters) {
			sb.append(parameter).append("\n");
		}
		return sb.append("</search_summary>").toString();
	}
}
