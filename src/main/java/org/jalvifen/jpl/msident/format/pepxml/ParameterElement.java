package org.jalvifen.jpl.msident.format.pepxml;

/**
 * The pepXML parameter element: a name and a value (a number or a text).
 */
public class ParameterElement {

	private final String name;
	private final Object value;

	public ParameterElement(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return "<parameter" + attribute("name", name) + attribute("value", value) + "/>";
	}

	/**
	 * Renders ' name="value"' with the value's XML special characters escaped.
	 */
	public static String attribute(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
		return " " + name + "=\"" + text + "\"";
	}
}
