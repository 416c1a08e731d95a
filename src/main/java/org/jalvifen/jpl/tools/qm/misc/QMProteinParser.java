package org.jalvifen.jpl.tools.qm.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class org.jalvifen.jpl.tools.qm.misc.QMProteinParser QuickMod protein parser class. It contains the utilities to retrieve the protein tag
 *        from a mapped protein.
 */
public class QMProteinParser {

	/**
	 * Pattern providing the protein entry from the spectrum comment
	 */
	private final static Pattern	PROTEINENTRYPATTERN	= Pattern.compile("( Protein\\=)(\\S+)");

	/**
	 * Decoy tag
	 */
	public final static String		DECOYTAG			= "DECOY_";


	/**
	 * Extracts the protein tag from a spectrum comment
	 * 
	 * @param comment
	 * @return the protein tag, or an empty string if none is found
	 */
	public final static String extractProteinTag(final String comment) {

		String proteinTag = "";

		final Matcher m = PROTEINENTRYPATTERN.matcher(comment);

		// Only the first match counts. The tag ends at the next whitespace, so " Protein=DECOY_P1
		// x" gives "DECOY_P1".
		if(m.find())
			proteinTag = m.group(2);

		return proteinTag;
	}

}
