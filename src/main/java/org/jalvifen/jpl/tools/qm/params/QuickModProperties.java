package org.jalvifen.jpl.tools.qm.params;

import java.util.Properties;

/**
 * 
 * @class org.jalvifen.jpl.tools.qm.params.QuickModProperties Entry properties class in the parameters file.
 */
public class QuickModProperties extends Properties {


	private static final long	serialVersionUID	= 7421811036740652402L;

	/**
	 * Returns an empty string instead of null for an absent key. containsKey checks only this
	 * table, so a key that exists only in the defaults also gives an empty string.
	 */
	public String getQMProperty(final String key) {

		if(this.containsKey(key)) {
			return this.getProperty(key);
		} else return "";
	}

}
