package org.jalvifen.jpl.commons.base.io;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Makes decimal formats that do not depend on the default locale.
 */
public final class DecimalFormatFactory {

	private DecimalFormatFactory() {
	}

	/**
	 * @return a format of the given pattern with '.' as decimal and ',' as grouping separator
	 */
	public static DecimalFormat valueOf(String pattern) {
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		return new DecimalFormat(pattern, symbols);
	}
}
