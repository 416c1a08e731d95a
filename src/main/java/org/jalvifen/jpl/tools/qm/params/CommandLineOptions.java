/*
 * Parses QuickMod command-line arguments with Apache Commons CLI into one of two modes: building a
 * binary library from a library file (-s, with optional -sO and -sN), or running from a parameters
 * file (-i). A verbose flag (-v) can be added in either mode. The constructor builds the option
 * set, parses the arguments, and either prints help for -h or stores the values through
 * setOptions. Null arguments, a parse error, or having neither -s nor -i all print the help text
 * and throw CommandLineOptionsException. Callers then read the stored values through the getters.
 */
package org.jalvifen.jpl.tools.qm.params;

import java.io.File;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandLineOptions {

	Log log = LogFactory.getLog( this.getClass() );

	/**
	 * Library to create the binary version
	 */
    private String libraryFileName;
    /**
     * Output directory for binary library
     */
    private String binaryLibOutDir;
    /**
     * Binary library batch size (# spectra), 10000 by default
     */
    private int binaryBatchSize;

	
	private File parametersFile;

	private boolean verbose = false;

	private final Options opt;


	/**
	 * Class constructor
	 * 
	 * @param args
	 * @throws CommandLineOptionsException
	 */
	public CommandLineOptions(final String[] args) throws CommandLineOptionsException {
		opt = createOptions();

		// A null array is rejected outright, but an empty array still reaches setOptions, which
		// fails there because neither -s nor -i is present.
		if (args != null) {

			try {
				final CommandLine cl = parseCommandLine(opt, args);
				// A help request prints the usage and returns without error, so every field keeps
				// its default: null file and names, batch size 0, verbose false.
				if (cl.hasOption('h')) {
					printOptions(opt);
				} else {
					setOptions(cl);
				}
			} catch (final ParseException e) {
				printOptions(opt);

				throw new CommandLineOptionsException("Command Line Parsing Error: "
						+ e.getMessage());
			}

		} else {
			printOptions(opt);

			throw new CommandLineOptionsException("No options specified.");
		}
	}

	/**
	 * Creates the command line options
	 * 
	 * @return command line options
	 */
	protected Options createOptions() {
		Options options = new Options();

		options.addOption("h", false, "Print  QuickMod help");
		options.addOption("i", true,
				"Absolute path to parameters file, (Required)");
		options.addOption("s", true, "library name for binary file creation");
		options.addOption("sO", true, "binary library out directory");	
		options.addOption("sN", true, "binary library batch size (# spectra)");
		options.addOption("v", false, "verbose mode");

		return options;
	}

	/**
	 * 
	 * @param opt
	 *            the Command Line options
	 * @param args
	 *            the command line arguments
	 * @return the parsed command line
	 * @throws ParseException
	 */
	protected CommandLine parseCommandLine(Options opt, String[] args)
			throws ParseException {

		BasicParser parser = new BasicParser();
		return parser.parse(opt, args);
	}

	/**
	 * 
	 * @param cl
	 *            the Command Line object
	 * @throws CommandLineOptionsException
	 */
	private void setOptions(final CommandLine cl)
			throws CommandLineOptionsException {
		
		
		// create binary library
		if(cl.hasOption('s')) {
			// -s takes precedence: when both -s and -i are given, the -i value is ignored and
			// parametersFile stays null.
			libraryFileName = cl.getOptionValue('s');
			//binary library out directory
			if(cl.hasOption("sO")) {
				binaryLibOutDir = cl.getOptionValue("sO");
			}
			
			if(cl.hasOption("sN")) {
				try {
					// Only the integer format is checked, so "abc" is reported as an invalid size,
					// while "0" or "-5" are accepted unchanged.
					binaryBatchSize = new Integer(cl.getOptionValue("sN"));
				} catch(NumberFormatException e) {
					throw new CommandLineOptionsException(
							"Invalid binaryBatchSize: " + e.getMessage());
				}			
			} else {
				log.info("No binaryBatchSize specified -> set to 10000");
				// The default applies only in -s mode; in -i mode binaryBatchSize stays 0.
				binaryBatchSize = 10000;
			}
		} else if(cl.hasOption('i')) {
			parametersFile = new File(cl.getOptionValue('i'));
		} else {
			printOptions(opt);
			throw new CommandLineOptionsException("Invalid option");		
		}


		// Checked after either branch succeeds, so -v works in both modes.
		if (cl.hasOption('v'))
			this.verbose = true;


	}

	public File getParametersFile() {

		return parametersFile;
	}


	public void setParametersFile(final File parametersFile) {

		this.parametersFile = parametersFile;
	}


	private void printOptions(Options opt) {
		HelpFormatter f = new HelpFormatter();
		f.printHelp("Please specify QuickMod options", opt);
	}

	public void setVerbose(final boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setLibraryFileName(String libraryFileName) {
		this.libraryFileName = libraryFileName;
	}

	public String getLibraryFileName() {
		return libraryFileName;
	}


	public void setBinaryLibOutDir(String binaryLibOutDir) {
		this.binaryLibOutDir = binaryLibOutDir;
	}

	public String getBinaryLibOutDir() {
		return binaryLibOutDir;
	}

	/**
	 * The value is unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public void setBinaryBatchSize(Integer binaryBatchSize) {
		this.binaryBatchSize = binaryBatchSize;
	}

	public int getBinaryBatchSize() {
		return binaryBatchSize;
	}


}
