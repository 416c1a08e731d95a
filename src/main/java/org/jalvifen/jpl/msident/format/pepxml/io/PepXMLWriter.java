package org.jalvifen.jpl.msident.format.pepxml.io;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jalvifen.jpl.io.AbstractWriter;
import org.jalvifen.jpl.msident.format.pepxml.ParameterElement;

/**
 * Writes pepXML: open writes the XML declaration and the msms_pipeline_analysis start tag, each
 * entry is a pepXML element written as its toString(), and close writes the end tag.
 */
public class PepXMLWriter extends AbstractWriter<Object> {

	private PepXMLWriter() {
		super();
	}

	public static PepXMLWriter newInstance() {
		return new PepXMLWriter();
	}

	@Override
	public void open(final File file) throws IOException {
		super.open(file);
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		printerHandler.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		printerHandler.println("<msms_pipeline_analysis date=\"" + date
				+ "\" xmlns=\"http://regis-web.systemsbiology.net/pepXML\""
				+ ParameterElement.attribute("summary_xml", file.getName()) + ">");
	}

	/**
	 * Writes the pending entries, then the end tag, and closes the file.
	 */
	@Override
	public void close() throws IOException {
		if (file == null) {
			return;
		}
		if (entries.size() > 0) {
			// out of appending mode, flush closes the file itself through this method
			flush();
			if (file == null) {
				return;
			}
		}
		printerHandler.println("</msms_pipeline_analysis>");
		super.close();
	}

	@Override
	public String toString(Object entry) {
		return entry.toString();
	}
}
