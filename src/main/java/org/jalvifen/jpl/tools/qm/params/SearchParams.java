/*
 * Reads a QuickMod properties file into public static fields that the rest of the search reads as
 * shared settings. The File constructor loads properties through SearchParamsLoader and hands them
 * to instantiateParameters, which strips each value, replaces missing or out-of-range numbers with
 * a default and a warning, checks that the library, experimental and results paths exist, then
 * parses and stores the values. Order matters: createTargetModificationMassBitSet reads the
 * already stored precursor tolerance and maximum charge, may overwrite MODIFICATIONMASSTOL, and
 * sets TMS, which then decides OMS. Library and experimental inputs are expanded into file lists,
 * and toText renders the stored state for display.
 */
package org.jalvifen.jpl.tools.qm.params;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.base.io.JPLFile;
import org.jalvifen.jpl.commons.collection.ExtraIterable;
import org.jalvifen.jpl.io.ms.reader.MSReaderFacade;
import org.jalvifen.jpl.tools.qm.export.QMFileHandling;

/**
 * Contains all search parameters as static values.
 */
public class SearchParams {

	/**
	 * Instance logger used only for the default-value warnings in instantiateParameters.
	 */
	Log log = LogFactory.getLog(this.getClass());

	/** search space */
	public static double PRECURSORMZTOL;
	/**
	 * Fragment m/z tolerance; a negative value is replaced by 1.
	 */
	public static double FRAGMENTMZTOL;
	/**
	 * Starts as the configured tolerance, at least 1 Da and at least PRECURSORMZTOL, but is
	 * recomputed by createTargetModificationMassBitSet when target masses are given.
	 */
	public static double MODIFICATIONMASSTOL;
	/**
	 * Marks all parts of, the search space relevant, modification masses
	 * (target modifications). The index represents a mass (with the suitable pm
	 * and Mod mass tolerance defined) that corresponds to an interval in this
	 * bit set.
	 */
	public static BitSet TARGETEDMODIFICATIONBITINDICES;
	/**
	 * Parsed target masses sorted ascending; holds the single value 0.0 when no targets are
	 * configured.
	 */
	public static double[] TARGETEDMODIFICATIONMASSES;
	/**
	 * Width in Da of the mass range one bit stands for; with 1.0, bit index and whole-Da offset
	 * coincide.
	 */
	public static double BITINDICEMASSBINSIZE = 1.0;
	/**
	 * Set to true by createTargetModificationMassBitSet when explicit target masses are given, and
	 * to false when none are; read afterwards to force OMS to false.
	 */
	public static boolean TMS = false;

	/** search parameters */
	public static String RESDIRECTORY;
	/**
	 * Taken as given after trimming and may be empty.
	 */
	public static String RESULTSFILELABEL;
	/**
	 * Negative input falls back to 1.
	 */
	public static int CANDIDATESPERSPECTRUM;
	/**
	 * Negative input falls back to 0.
	 */
	public static double SCORETHRESHOLD;
	/**
	 * Limited to the range 0 to 1; anything outside becomes 1.
	 */
	public static double FDRCUTOFF;
	/**
	 * Parsed with yesNoToBoolean, so any value containing a "y" counts as true.
	 */
	public static boolean CREATEFDRPLOTS;
	/**
	 * Parsed the same way as CREATEFDRPLOTS, with a default of "no".
	 */
	public static boolean PEPXMLEXPORT;
	/** pre-processing */
	public static int PEAKSPERWINDOW;
	/**
	 * Negative input falls back to 10.
	 */
	public static double WINDOWSIZE;
	/**
	 * Negative input falls back to 1.
	 */
	public static int MINPRECCHARGE;
	/**
	 * Used in createTargetModificationMassBitSet to scale the precursor tolerance, so it must be
	 * stored before that call.
	 */
	public static int MAXPRECCHARGE;
	/**
	 * Negative input falls back to 0.1.
	 */
	public static double MINSPECTRALCORRELATION;
	/** score function */
	public static boolean OMS = true;
	/**
	 * Always three entries that sum to 1, as enforced by parseScoreWeights.
	 */
	public static double[] SCOREWEIGHTS;
	/**
	 * Accepted range is 0 to 3; anything else, as well as an empty value, becomes 1.
	 */
	public static int INTENSITYTRANSFORMATION;
	// data is loaded in batches of these sizes
	public static int LIBRARYBATCHSIZE;
	/**
	 * Negative input falls back to 10000, like LIBRARYBATCHSIZE.
	 */
	public static int QUERYBATCHSIZE;
	/** input data */
	public static String[] EXPFILES;
	/**
	 * Absolute or joined paths of the library files, built by one of three branches at the end of
	 * instantiateParameters.
	 */
	public static String[] LIBFILES;

	/**
	 * Defaults to true when the key is empty.
	 */
	public static boolean ENABLEPROGRESSBAR;

	/**
	 * Leaves every static field untouched.
	 */
	public SearchParams() {
	}

	/**
	 * @param paramsFile
	 *            the QuickMod input properties file
	 * @throws SearchParamsLoaderException
	 *             if errors occur while loading the input properties file
	 * @throws IOException
	 *             if input paths are missing or invalid
	 * @throws SearchParamsException
	 *             if a parameter value is invalid
	 */
	public SearchParams(File paramsFile) throws SearchParamsLoaderException,
			IOException, SearchParamsException {
		// Every key is read with getQMProperty and stripped of spaces before any checks, so "1 : 0
		// : 0" is handled as "1:0:0"; paths and the label only lose the spaces around them.
		QuickModProperties props = SearchParamsLoader.loadParamsFile(paramsFile);
		instantiateParameters(props);
	}

	protected void instantiateParameters(QuickModProperties props) throws SearchParamsException, 
			IOException {
		// Only the space character is removed from these values; the paths and label below use
		// trim, which also strips tabs and other control characters at the ends.
		String precursorMzTol = props.getQMProperty("precursorMzTol").replaceAll(" ", "");
		String fragmentMzTol = props.getQMProperty("fragmentMzTol").replaceAll(" ", "");
		String modificationMassTol = props.getQMProperty("modificationMassTol").replaceAll(" ", "");
		String targetedModificationMassesStr = props.getQMProperty(
				"targetedModificationMasses").replaceAll(" ", "");
		String peaksPerWindow = props.getQMProperty("peaksPerWindow").replaceAll(" ", "");
		String windowSize = props.getQMProperty("windowSize").replaceAll(" ", "");
		String minPrecCharge = props.getQMProperty("minPrecCharge").replaceAll(" ", "");
		String maxPrecCharge = props.getQMProperty("maxPrecCharge").replaceAll(" ", "");
		String minSpectraCorrelation = props.getQMProperty(
				"minSpectraCorrelation").replaceAll(" ", "");
		String oms = props.getQMProperty("oms").replaceAll(" ", "");
		String scoreWeights = props.getQMProperty("scoreWeights").replaceAll(" ", "");
		String intensityTransformation = props.getQMProperty(
				"intensityTransformation").replaceAll(" ", "");
		String libraryBatchSize = props.getQMProperty("libraryBatchSize").replaceAll(" ", "");
		String queryBatchSize = props.getQMProperty("queryBatchSize").replaceAll(" ", "");
		String scoreThreshold = props.getQMProperty("scoreThreshold").replaceAll(" ", "");
		String fdrCutOff = props.getQMProperty("fdrCutOff").replaceAll(" ", "");
		String candidatesPerSpectrum = props.getQMProperty(
				"candidatesPerSpectrum").replaceAll(" ", "");
		String createFDRPlots = props.getQMProperty("createFDRPlots").replaceAll(" ", "");
		String pepXmlExport = props.getQMProperty("pepXmlExport").replaceAll(" ", "");
		String resultsDirectory = props.getQMProperty("resultsDirectory").trim();
		String enableProgressbar = props.getQMProperty("enableProgressbar").replaceAll(" ", "");
		String resultsFileLabel = props.getQMProperty("resultsFileLabel").trim();
		String libraryPath = props.getQMProperty("libraryPath").trim();
		String expDataPath = props.getQMProperty("expDataPath").trim();

		// check and modify format values
		try {
			/** search space */
			if (precursorMzTol.equals("") || precursorMzTol == null) {
				precursorMzTol = "1";
				log.warn("precursorMzTol not specified or invalid -> set to default 1 Da ");
			} else {
				// A non-numeric value makes this parse throw NumberFormatException, which the
				// catch below turns into a SearchParamsException.
				if (new Double(precursorMzTol) < 0) {
					precursorMzTol = "1";
					log.warn("precursorMzTol not specified or invalid -> set to default 1 Da ");
				}
			}
			if (fragmentMzTol.equals("") || fragmentMzTol == null) {
				fragmentMzTol = "1";
				log.warn("fragmentMzTol not specified or invalid -> set to default 1 Da ");
			} else {
				if (new Double(fragmentMzTol) < 0) {
					fragmentMzTol = "1";
					log.warn("fragmentMzTol not specified or invalid -> set to default 1 Da ");
				}
			}
			if (modificationMassTol.equals("") || modificationMassTol == null) {
				modificationMassTol = "1";
				log.warn("modificationMassTol not specified or invalid -> set to default 1 Da ");
			} else {
				// Unlike the other tolerances the lower bound here is 1.0, so for example 0.5 is
				// replaced by 1.
				if (new Double(modificationMassTol) < 1.0) {
					modificationMassTol = "1";
					log.warn("modificationMassTol not specified or invalid -> set to default 1 Da ");
				}
			}

			// Keeps the modification tolerance at least as wide as the precursor tolerance, e.g.
			// precursor 2 and modification 1 make the modification tolerance "2".
			if (new Double(precursorMzTol) > new Double(modificationMassTol)) {
				modificationMassTol = precursorMzTol;
				log.warn("pmTol > modificationMassTol -> modificationMassTol set to " + precursorMzTol);
			}
			// An empty list becomes "0", which createTargetModificationMassBitSet reads as no
			// targets.
			if (targetedModificationMassesStr == null || targetedModificationMassesStr.equals("")) {
				targetedModificationMassesStr = "0";
			} else if (!checkListInputFormat(targetedModificationMassesStr)) {
				throw new SearchParamsException("Invalid targeted modification masses " 
						+ targetedModificationMassesStr);
			}

			/** pre-processing */
			if (peaksPerWindow.equals("") || peaksPerWindow == null) {
				peaksPerWindow = "1";
				log.warn("spectrumFilter not specified or invalid -> set to default 1");
			} else {
				// Zero passes this check; only negative counts are reset.
				if (new Integer(peaksPerWindow) < 0) {
					peaksPerWindow = "1";
					log.warn("spectrumFilter not specified or invalid -> set to default 1");
				}
			}
			if (windowSize.equals("") || windowSize == null) {
				windowSize = "10";
				log.warn("spectrumFilter not specified or invalid -> set to default 10");
			} else {
				if (new Double(windowSize) < 0) {
					windowSize = "10";
					log.warn("spectrumFilter not specified or invalid -> set to default 10");
				}
			}
			if (minPrecCharge.equals("") || minPrecCharge == null) {
				minPrecCharge = "1";
				log.warn("minPrecCharge not specified or invalid -> set to default 1");
			} else {
				if (new Integer(minPrecCharge) < 0) {
					minPrecCharge = "1";
					log.warn("minPrecCharge not specified or invalid -> set to default 1");
				}
			}
			if (maxPrecCharge.equals("") || maxPrecCharge == null) {
				maxPrecCharge = "4";
				log.warn("maxPrecCharge not specified or invalid -> set to default 4");
			} else {
				if (new Integer(maxPrecCharge) < 0) {
					maxPrecCharge = "4";
					log.warn("maxPrecCharge not specified or invalid -> set to default 4");
				}
			}
			if (minSpectraCorrelation.equals("") || minSpectraCorrelation == null) {
				minSpectraCorrelation = "0.1";
				log.warn("minSpectraCorrelation not specified or invalid -> set to default 0.1 ");
			} else {
				if (new Double(minSpectraCorrelation) < 0) {
					minSpectraCorrelation = "0.1";
					log.warn("minSpectraCorrelation not specified or invalid -> set to default 0.1 ");
				}
			}

			/** score function */
			if (oms.equals("") || oms == null) {
				oms = "yes";
				log.warn("oms not specified or invalid -> set to default 'yes'");
			}

			// works only with three scoring functions
			// Sum of weights must be 1
			if (scoreWeights.equals("") || scoreWeights == null) {
				if (!checkListInputFormat(scoreWeights)) {
					throw new SearchParamsException("Invalid score weights " + scoreWeights);
				}
				// parseScoreWeights requires exactly three colon-separated weights summing to 1,
				// which this default meets.
				scoreWeights = "1:0:0";
				// Weights given in the wrong count or with a wrong sum are not caught here but in
				// parseScoreWeights, which throws instead of falling back.
				log.warn("scoreWeights not specified or invalid -> set to default 1:0:0");
			}
			if (intensityTransformation.equals("") || intensityTransformation == null) {
				intensityTransformation = "1";
				log.warn("intensityTransformation not specified or invalid -> set to default 1, RANK ");
			} else {
				// Parses the value twice; both bounds are inclusive, so 0 and 3 are kept.
				if (new Integer(intensityTransformation) < 0 || new Integer(intensityTransformation) > 3) {
					intensityTransformation = "1";
					log.warn("intensityTransformation not specified or invalid -> set to default 1, RANK ");
				}
			}

			/** data */
			if (queryBatchSize.equals("") || queryBatchSize == null) {
				queryBatchSize = "10000";
				log.warn("queryBatchSize not specified or invalid -> set to default 10000");
			} else {
				if (new Integer(queryBatchSize) < 0) {
					queryBatchSize = "10000";
					log.warn("queryBatchSize not specified or invalid -> set to default 10000");
				}
			}
			if (libraryBatchSize.equals("") || libraryBatchSize == null) {
				libraryBatchSize = "10000";
				log.warn("libraryBatchSize not specified or invalid -> set to default 10000");
			} else {
				if (new Integer(libraryBatchSize) < 0) {
					libraryBatchSize = "10000";
					log.warn("libraryBatchSize not specified or invalid -> set to default 10000");
				}
			}
			/** results */
			if (scoreThreshold.equals("") || scoreThreshold == null) {
				scoreThreshold = "0";
				log.warn("scoreThreshold not specified or invalid -> set to default 0 ");
			} else {
				if (new Double(scoreThreshold) < 0) {
					scoreThreshold = "0";
					log.warn("scoreThreshold not specified or invalid -> set to default 0 ");
				}
			}
			if (fdrCutOff.equals("") || fdrCutOff == null) {
				fdrCutOff = "1";
				log.warn("fdrCutOff not specified or invalid -> set to default 1 ");
			} else {
				// Both bounds are inclusive, so 0 and 1 are kept.
				if (new Double(fdrCutOff) < 0 || new Double(fdrCutOff) > 1) {
					fdrCutOff = "1";
					log.warn("fdrCutOff not specified or invalid -> set to default 1 ");
				}
			}
			if (candidatesPerSpectrum.equals("") || candidatesPerSpectrum == null) {
				candidatesPerSpectrum = "1";
				log.warn("candidatesPerSpectrum not specified or invalid -> set to default 1");
			} else {
				if (new Integer(candidatesPerSpectrum) < 0) {
					candidatesPerSpectrum = "1";
					log.warn("candidatesPerSpectrum not specified or invalid -> set to default 1");
				}
			}
			if (createFDRPlots.equals("") || createFDRPlots == null) {
				createFDRPlots = "no";
				log.warn("createFDRPlots not specified or invalid -> set to default 'no'");
			}
			if (pepXmlExport.equals("") || pepXmlExport == null) {
				pepXmlExport = "no";
				log.warn("pepXmlExport not specified or invalid -> set to default 'no'");
			}
			
			/** others*/
			if (enableProgressbar.equals("") || enableProgressbar == null) {
				enableProgressbar= "yes";
				log.warn("enableProgressbar not specified or invalid -> set to default 'yes'");
			}
		} catch (NumberFormatException e) {
			// Every numeric parse above is inside this try, so any unparsable number ends loading
			// here before a single setting is stored.
			throw new SearchParamsException("Invalid search parameter value: " + e.getMessage());
		}

		// check paths
		if (libraryPath.equals("") || libraryPath == null) {
			throw new FileNotFoundException("libraryPath not specified");
		}
		if (expDataPath.equals("") || expDataPath == null) {
			throw new FileNotFoundException("expDataPath not specified");
		}
		if (resultsDirectory.equals("") || resultsDirectory == null) {
			throw new FileNotFoundException("resultsDirectory not specified");
		}
		// assume directory
		File resDir = new File(resultsDirectory);
		// Only an existing directory is accepted; the results path is never created here.
		if (!resDir.isDirectory()) {
			throw new FileNotFoundException("resultsDirectory " + resultsDirectory
					+ " is not a directory or does not exist");
		}
		if (resultsFileLabel.equals("") || resultsFileLabel == null) {
			RESULTSFILELABEL = "";
		}

		File libPath = new File(libraryPath);
		if (!libPath.exists()) {
			throw new FileNotFoundException("libraryPath " + libraryPath + " is empty or does not exist");
		}
		File expPath = new File(expDataPath);
		if (!expPath.exists()) {
			throw new FileNotFoundException("expDataPath " + expDataPath + " is empty or does not exist");
		}

		// Apart from RESULTSFILELABEL, no static field is written until all format and path checks
		// above have passed.
		PRECURSORMZTOL = new Double(precursorMzTol);
		FRAGMENTMZTOL = new Double(fragmentMzTol);
		MODIFICATIONMASSTOL = new Double(modificationMassTol);

		PEAKSPERWINDOW = new Integer(peaksPerWindow);
		WINDOWSIZE = new Double(windowSize);

		MINPRECCHARGE = new Integer(minPrecCharge);
		MAXPRECCHARGE = new Integer(maxPrecCharge);
		// Must come after PRECURSORMZTOL, MODIFICATIONMASSTOL and MAXPRECCHARGE are stored,
		// because the bit set is sized and indexed from them.
		TARGETEDMODIFICATIONBITINDICES = createTargetModificationMassBitSet(targetedModificationMassesStr);
		MINSPECTRALCORRELATION = new Double(minSpectraCorrelation);

		// targeted modification masses were specified
		if (TMS) {
			// the opposite now has to be true
			OMS = false;
		} else {
			// Throws SearchParamsException when the value contains neither "y" nor "n".
			OMS = yesNoToBoolean(oms);
		}
		// Throws when the list does not hold exactly three numbers summing to 1, even though the
		// pre-check only filled in a default for an empty value.
		SCOREWEIGHTS = parseScoreWeights(scoreWeights);
		INTENSITYTRANSFORMATION = new Integer(intensityTransformation);
		QUERYBATCHSIZE = new Integer(queryBatchSize);
		LIBRARYBATCHSIZE = new Integer(libraryBatchSize);
		SCORETHRESHOLD = new Double(scoreThreshold);
		FDRCUTOFF = new Double(fdrCutOff);
		CANDIDATESPERSPECTRUM = new Integer(candidatesPerSpectrum);
		CREATEFDRPLOTS = yesNoToBoolean(createFDRPlots);
		PEPXMLEXPORT = yesNoToBoolean(pepXmlExport);
		ENABLEPROGRESSBAR = yesNoToBoolean(enableProgressbar);
		
		// Paths inside RESDIRECTORY are later built by appending file names, so the separator is
		// added once here.
		RESDIRECTORY = QMFileHandling.addFileSeparator(resultsDirectory);
		RESULTSFILELABEL = resultsFileLabel;
		// libraryPath can point to a directory with data files, a supported
		// archive or a single data file
		if (libPath.isDirectory()) {
			// Only top-level regular files whose extension MSReaderFacade supports are kept; an
			// empty result throws.
			LIBFILES = checkDirectory(libraryPath, libPath.list());
			if (LIBFILES.length == 0) {
				throw new FileNotFoundException("Found no files in " + libraryPath);
			}
		} else if (ZipExtractor.isSupported(libraryPath)) {
			// Archive entries come from the first list returned by the extractor's iterator and
			// are stored as absolute paths; no extension filter or empty check is applied in this
			// branch.
			ZipExtractor zipExtractor = ZipExtractor.newInstance(libraryPath);
			@SuppressWarnings("unchecked")
			ExtraIterable.AbstractExtraIterator<File> iter = zipExtractor.iterator();
			List<File> files = iter.nextToList();
			LIBFILES = new String[files.size()];
			for (int i = 0; i < files.size(); i++) {
				LIBFILES[i] = files.get(i).getAbsolutePath();
			}
		} else {
			// Any other existing path is used as one data file without an extension check.
			LIBFILES = new String[1];
			LIBFILES[0] = libraryPath;
		}
		// see libFiles
		if (expPath.isDirectory()) {
			EXPFILES = checkDirectory(expDataPath, expPath.list());
			if (EXPFILES.length == 0) {
				throw new FileNotFoundException("Found no files in " + expDataPath);
			}
		} else if (ZipExtractor.isSupported(expDataPath)) {
			ZipExtractor zipExtractor = ZipExtractor.newInstance(expDataPath);
			@SuppressWarnings("unchecked")
			ExtraIterable.AbstractExtraIterator<File> iter = zipExtractor.iterator();
			List<File> files = iter.nextToList();
			EXPFILES = new String[files.size()];
			for (int i = 0; i < files.size(); i++) {
				EXPFILES[i] = files.get(i).getAbsolutePath();
			}
		} else {
			EXPFILES = new String[1];
			EXPFILES[0] = expDataPath;
		}
	}

	/**
	 * Returns the weights in the given order, not sorted, so position i keeps its meaning as the
	 * weight of scoring function i.
	 */
	private double[] parseScoreWeights(String scoreWeights) throws SearchParamsException {
		// Exactly three weights are required, and their sum must equal 1 within rounding, e.g.
		// "0.5:0.25:0.25" or "0.7:0.2:0.1".
		String[] sw = scoreWeights.split(":");
		// Sized to three up front; the length check below guarantees the loop fills every slot.
		double[] scoreWeightsDouble = new double[3];
		if (sw.length != 3) {
			throw new SearchParamsException("Invalid score weights " + scoreWeights);
		}
		try { // sum up and check 
			double sum = 0;
			for (int i = 0; i < sw.length; i++) {
				double w = new Double(sw[i]);
				scoreWeightsDouble[i] = w;
				sum += w;
			}
			// The tolerance absorbs binary rounding; negative weights pass as long as the sum is
			// 1, e.g. "1.5:-0.5:0".
			if (Math.abs(sum - 1) > 1e-9) {
				throw new SearchParamsException("Invalid search parameter value: " + scoreWeights);
			}
		} catch (NumberFormatException e) {
			throw new SearchParamsException("Invalid search parameter value: " + e.getMessage());
		}
		return scoreWeightsDouble;
	}

	/**
	 * Lower-cases the entry and checks "y" before "n", so "yes" and "any" give true, "no" and
	 * "none" give false, and "true" throws because it has neither letter.
	 */
	protected boolean yesNoToBoolean(String entry) throws SearchParamsException {
		entry = entry.toLowerCase();
		if (entry.contains("y"))
			return true;
		if (entry.contains("n"))
			return false;
		throw new SearchParamsException("invalid parameter entry: " + entry);
	}

	/**
	 * Joins each listed name onto path, keeps regular files with a supported extension, and
	 * returns them as an array in File.list order; subdirectories are skipped and not searched.
	 */
	protected String[] checkDirectory(String path, String[] dir) {
		ArrayList<String> fileList = new ArrayList<String>();

		for (int i = 0; i < dir.length; i++) {
			String fileName = new File(path, dir[i]).getPath();
			JPLFile file = new JPLFile(fileName);
			if (file.isFile() && MSReaderFacade.isExtensionSupported(file.getExtension())) {
				fileList.add(fileName);
			}
		}
		String[] files = new String[fileList.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = fileList.get(i);
		}
		return files;
	}

	/**
	 * Reads every static field, so it can only be called after a successful load; each file name
	 * is prefixed with ": " and each target mass followed by ":", e.g. [0.0] prints as "0.0:".
	 */
	public static String toText() {
		String lib = "";
		for (int i = 0; i < LIBFILES.length; i++) {
			lib += ": " + LIBFILES[i];
		}
		String exp = "";
		for (int i = 0; i < EXPFILES.length; i++) {
			exp += ": " + EXPFILES[i];
		}
		String targetedModifMasses = "";
		for (int i = 0; i < TARGETEDMODIFICATIONMASSES.length; i++) {
			targetedModifMasses += TARGETEDMODIFICATIONMASSES[i] + ":";
		}
		return "-data loading-\n" + "\tqueryBatchSize: " + QUERYBATCHSIZE + "\n" + "\tlibraryBatchSize: "
				+ LIBRARYBATCHSIZE + "\n" + "-search space-\n" + "\tprecursorMzTol: " + PRECURSORMZTOL + "\n"
				+ "\tfragmentMzTol: " + FRAGMENTMZTOL + "\n" + "\tmodificationMassTol " + MODIFICATIONMASSTOL
				+ "\n" + "\ttargetedModificationMasses " + targetedModifMasses + "\n" + "-pre-processing-\n"
				+ "\tpeaksPerWindow: " + PEAKSPERWINDOW + "\n" + "\twindowSize: " + WINDOWSIZE + "\n"
				+ "\tminPrecCharge: " + MINPRECCHARGE + "\n" + "\tmaxPrecCharge: " + MAXPRECCHARGE + "\n"
				+ "-scoring-\n" + "\tminSpectraCorrelation: " + MINSPECTRALCORRELATION + "\n" 
				+ "\tscoreWeights: " + SCOREWEIGHTS[0] + ":" + SCOREWEIGHTS[1] + ":" + SCOREWEIGHTS[2] + "\n" 
				+ "\tintensityTransformation: " + INTENSITYTRANSFORMATION + "\n" + "\toms: " + OMS + "\n" 
				+ "-results-\n" + "\tcandidatesPerSpectrum: " + CANDIDATESPERSPECTRUM + "\n"
				+ "\tscoreThreshold: " + SCORETHRESHOLD + "\n" + "\tfdrCutOff: " + FDRCUTOFF + "\n" 
				+ "\tcreateFDRPlots: " + CREATEFDRPLOTS + "\n" + "\tpepXmlExport: " + PEPXMLEXPORT + "\n"
				+ "\tresDirectory: " + RESDIRECTORY + "\n" + "" + "\tresultsFileLabel: " + RESULTSFILELABEL + "\n" 
				+ "-display-\n" + "\tenableProgressbar: " + ENABLEPROGRESSBAR + "\n"
				+ "-input data-\n" + "\tlibraryFiles" + lib + "\n" + "\texpDataFiles" + exp + "\n";
	}

	protected static boolean checkListInputFormat(String listString) {
		// Checks only the character layout; strings it lets through that Double cannot parse, such
		// as "1..2", fail later in parseInputList.
		Pattern listPattern = Pattern.compile("(\\-??\\d*\\.??\\d*:??){1,}");
		Matcher matcher = listPattern.matcher(listString);
		return matcher.matches();
	}

	protected static double[] parseInputList(String listString) throws SearchParamsException {
		// Splitting drops trailing empty parts, so "15.99:" parses as a one-element list.
		String[] inputStringArray = listString.split(":");
		double[] inputDoubleArray = new double[inputStringArray.length];

		for (int i = 0; i < inputStringArray.length; i++) {
			try {
				inputDoubleArray[i] = new Double(inputStringArray[i]);
			} catch (NumberFormatException e) {
				throw new SearchParamsException("Invalid search parameter value: " + e.getMessage());
			}
		}
		// Sorted ascending so the first and last elements are the extreme masses, which
		// createTargetModificationMassBitSet relies on.
		Arrays.sort(inputDoubleArray);
		return inputDoubleArray;
	}

	/**
	 * With the single target 0, it marks one block of bits covering the whole tolerance window and
	 * clears TMS; otherwise it sets TMS, widens MODIFICATIONMASSTOL to reach the largest target,
	 * and marks one bit per target at its rounded mass offset.
	 */
	protected static BitSet createTargetModificationMassBitSet(String listString)
			throws SearchParamsException {
		TARGETEDMODIFICATIONMASSES = parseInputList(listString);

		BitSet targetModifMassesBs;
		// if there is only one entry == 0
		if (TARGETEDMODIFICATIONMASSES.length == 1 && TARGETEDMODIFICATIONMASSES[0] == 0) {
			// no targets: mark the whole modification mass tolerance range
			targetModifMassesBs = new BitSet((int)(MODIFICATIONMASSTOL * 2 / BITINDICEMASSBINSIZE));
			// The upper bound is exclusive, so tolerance 1 marks bits 0, 1 and 2, which stand for
			// offsets -1, 0 and +1 Da.
			targetModifMassesBs.set(0, (int)(MODIFICATIONMASSTOL * 2 / BITINDICEMASSBINSIZE) + 1, true);
			TMS = false;
		} else {
			TMS = true;
			// The configured tolerance is replaced by one covering the largest target in absolute
			// value plus the charge-scaled precursor tolerance, rounded to whole Da, e.g. largest
			// 79.97, MAXPRECCHARGE 4, PRECURSORMZTOL 0.5 give round(82.47) = 82.
			MODIFICATIONMASSTOL = Math.round(Math.max(-TARGETEDMODIFICATIONMASSES[0],
					TARGETEDMODIFICATIONMASSES[TARGETEDMODIFICATIONMASSES.length - 1])
					+ 0.5 + MAXPRECCHARGE * PRECURSORMZTOL);
			
			targetModifMassesBs = new BitSet((int)(MODIFICATIONMASSTOL * 2 / BITINDICEMASSBINSIZE));
			for (int i = 0; i < TARGETEDMODIFICATIONMASSES.length; i++) {
				double modifMass = TARGETEDMODIFICATIONMASSES[i];
				// Shifts the rounded mass by the tolerance so negative masses get non-negative
				// indices, e.g. with tolerance 82, -17.03 maps to bit 65, 15.99 to 98 and 79.97 to
				// 162.
				int bitSetIndex = (int)((Math.round(modifMass) + MODIFICATIONMASSTOL) / BITINDICEMASSBINSIZE);

				targetModifMassesBs.set(bitSetIndex);
			}
		}
		return targetModifMassesBs;
	}
}
