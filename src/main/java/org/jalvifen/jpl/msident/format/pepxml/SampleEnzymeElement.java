package org.jalvifen.jpl.msident.format.pepxml;

/**
 * The pepXML sample_enzyme element of a run summary.
 */
public class SampleEnzymeElement {

	private final String name;

	public SampleEnzymeElement(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "<sample_enzyme" + ParameterElement.attribute("name", name) + "/>";
	}
}
