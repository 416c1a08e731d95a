package org.jalvifen.jpl.tools.qm.params;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the QuickMod parameters file, a java.util.Properties file of "key = value" lines.
 */
public class SearchParamsLoader {

	private SearchParamsLoader() {
	}

	/**
	 * @param paramsFile the parameters file
	 * @return its properties
	 * @throws SearchParamsLoaderException if the file is missing or cannot be read
	 */
	public static QuickModProperties loadParamsFile(File paramsFile) throws SearchParamsLoaderException {
		if (!paramsFile.isFile()) {
			throw new SearchParamsLoaderException("parameters file " + paramsFile + " not found", null);
		}
		final QuickModProperties props = new QuickModProperties();
		try (InputStream in = new FileInputStream(paramsFile)) {
			props.load(in);
		} catch (IOException | IllegalArgumentException e) {
			throw new SearchParamsLoaderException("cannot read parameters file " + paramsFile + ": "
					+ e.getMessage(), e);
		}
		return props;
	}
}
