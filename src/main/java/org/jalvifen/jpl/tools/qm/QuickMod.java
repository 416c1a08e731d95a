package org.jalvifen.jpl.tools.qm;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.tools.qm.library.SerializeLibrary;
import org.jalvifen.jpl.tools.qm.params.CommandLineOptions;
import org.jalvifen.jpl.tools.qm.params.CommandLineOptionsException;
import org.jalvifen.jpl.tools.qm.params.SearchParams;

/**
 * Starts QuickMod: -s turns a spectral library into a binary .hms library, -i runs the search
 * described by a parameters file, -h prints the options.
 */
public class QuickMod {

	static Log log = LogFactory.getLog(QuickMod.class);

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Runs QuickMod with the given command line arguments.
	 * 
	 * @param args the command line arguments
	 * @return the exit status: 0 on success, 1 on error
	 */
	public static int run(String[] args) {
		// commons-logging writes through java.util.logging: info lines only in verbose mode
		setLogLevel(Level.WARNING);

		CommandLineOptions options;
		try {
			options = new CommandLineOptions(args);
		} catch (CommandLineOptionsException e) {
			// the usage has already been printed
			System.err.println(e.getMessage());
			return 1;
		}
		if (options.isVerbose()) {
			setLogLevel(Level.INFO);
		}

		try {
			if (options.getLibraryFileName() != null) {
				SerializeLibrary.serialize(options.getLibraryFileName(), options.getBinaryBatchSize(),
						options.getBinaryLibOutDir());
			} else if (options.getParametersFile() != null) {
				new SearchParams(options.getParametersFile());
				log.info("Search parameters:\n" + SearchParams.toText());
				QuickModSearch.run();
			}
			// with -h the options have been printed and there is nothing else to do
			return 0;
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			if (options.isVerbose()) {
				e.printStackTrace();
			}
			return 1;
		}
	}

	private static void setLogLevel(Level level) {
		Logger root = Logger.getLogger("");
		root.setLevel(level);
		for (Handler handler : root.getHandlers()) {
			handler.setLevel(level);
		}
	}
}
