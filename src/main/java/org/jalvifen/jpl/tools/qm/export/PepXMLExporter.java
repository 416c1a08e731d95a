/*
 * Writes library-search matches to a pepXML file through a PepXMLWriter that the constructor opens
 * in appending mode. Calls must follow an order: addNewMSMSRunSummary opens a run summary and
 * closes the previous one, search summaries attach to that current run summary, and close() writes
 * the closing element of the last one. Every spectrum query takes its name from the current run
 * summary's base name. Matches come in two ways: lists handed in directly, which need a library
 * filename registered by addNewSearchSummaryList and chosen with setCurrentLibfilename, or a
 * deserialized results file that is turned whole into spectrum queries.
 */
package org.jalvifen.jpl.tools.qm.export;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jalvifen.jpl.commons.base.io.JPLFile;
import org.jalvifen.jpl.commons.base.record.RecordsCount;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.monomer.aa.IllegalAminoAcidException;
import org.jalvifen.jpl.core.mol.polymer.modif.BioPolymerModifContainer;
import org.jalvifen.jpl.core.mol.polymer.modif.ModifContainerManager;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.msident.format.pepxml.MSMSRunSummaryElement;
import org.jalvifen.jpl.msident.format.pepxml.ParameterElement;
import org.jalvifen.jpl.msident.format.pepxml.SampleEnzymeElement;
import org.jalvifen.jpl.msident.format.pepxml.SearchSummaryElement;
import org.jalvifen.jpl.msident.format.pepxml.SpectrumQueryElement;
import org.jalvifen.jpl.msident.format.pepxml.io.PepXMLWriter;
import org.jalvifen.jpl.tools.qm.matching.ModificationPositioning;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;
import org.jalvifen.jpl.tools.qm.params.SearchParams;
import org.jalvifen.jpl.tools.qm.results.LibrarySearchMatch;
import org.jalvifen.jpl.tools.qm.results.QueryMatchList;

public final class PepXMLExporter {

	/**
	 * Monoisotopic calculator shared by all instances; it turns modification containers or mass
	 * differences into the masses written in modification info.
	 */
	private static final MassCalculator MASS_CALC = MassCalculator.getMonoAccuracyInstance();

	/**
	 * Scan counter used only on the deserialized-file path; it starts at 1 and grows by one for
	 * each spectrum query built there.
	 */
	private int scanNumber;
	private PepXMLWriter writer;
	private SampleEnzymeElement sampleEnzyme;
	/**
	 * Null until the first addNewMSMSRunSummary call; close() and every spectrum query builder
	 * dereference it, so a run summary must be opened first.
	 */
	private MSMSRunSummaryElement.Base currentMSMSRunSummaryBase;
	private final File pepXmlFile;
	/**
	 * Raised after each use in newSpectrumQuery and transformToSpectrumQuery, so query indexes
	 * keep counting across run summaries for this exporter's lifetime.
	 */
	private int specQueryId;
	/**
	 * Maps a library filename to its search summary id; addLibSearchMatches(List) reads its id
	 * from here using currentLibfilename.
	 */
	private Map<String, Integer> currentSearchSummaries;
	private String currentLibfilename;

	/**
	 * Creates a PepXMLExporter Object
	 *
	 * @param file
	 *            the output pep xml file
	 * @throws java.io.IOException
	 */
	public PepXMLExporter(File file) throws IOException {

		pepXmlFile = file;
		scanNumber = 1;
		specQueryId = 1;
		writer = PepXMLWriter.newInstance();
		writer.enableAppendingMode(true);
		writer.open(pepXmlFile);
		currentSearchSummaries = new HashMap<String, Integer>();

	}

	public void setCurrentLibfilename(String filename) {
		currentLibfilename = filename;

	}

	/**
	 * This methods ensures that for each new mass spec file one need to consider, there is a new MSMSRunSummary
	 * @param msFile
	 * @throws IOException
	 */
	public void addNewMSMSRunSummary(File msFile) throws IOException {

		String msDataFilename = msFile.getPath();
		// Splits at the last dot, e.g. "runs/a.raw" gives pathname "runs/a" and extension ".raw";
		// with no dot the extension is empty and the call throws.
		int dotIndex = msDataFilename.lastIndexOf('.');
		if (dotIndex == -1) // no extension: left empty for the check below
			dotIndex = msDataFilename.length();
		String msFilePathname = msDataFilename.substring(0, dotIndex);
		String msFileExtension = msDataFilename.substring(dotIndex);
		if (msFileExtension == null || msFileExtension.length() == 0)
			throw new IllegalArgumentException("missing filename extension");

		// close current MSMSRunSummary if not null
		if (currentMSMSRunSummaryBase != null)
			writer.add(currentMSMSRunSummaryBase.getCloseElement()); // save previous MSMSRunSum
		// create a new MSMSRunSummary
		currentMSMSRunSummaryBase = createMSMSRunSummaryBase(msFilePathname, msFileExtension);
		writer.add(currentMSMSRunSummaryBase.getOpenElement());
	}

	/**
	 * Opens a run summary with a single search summary of id 1; this does not add an entry to
	 * currentSearchSummaries.
	 */
	public void addNewMSMSRunSummary(File msFile, File msLibFile) throws IOException {

		addNewMSMSRunSummary(msFile);
		addNewSearchSummary(msFile, msLibFile, 1);

	}

	/**
	 * Clears earlier ids and numbers libraries from 1 in list order, e.g. ["a.lib","b.lib"] gives
	 * a.lib→1 and b.lib→2; a repeated name gets a second search summary but the map keeps only its
	 * later id.
	 */
	public void addNewSearchSummaryList(File msFile, List<String> libFiles) throws IOException {

		currentSearchSummaries.clear();
		int searchId = 1;
		for (String libFilename : libFiles) {
			addNewSearchSummary(msFile, new File(libFilename), searchId);
			currentSearchSummaries.put(libFilename, searchId++);
		}

	}

	private void addNewSearchSummary(File msFile, File libFile, int id) throws IOException {

		SearchSummaryElement searchSumm = buildDefaultSearchSummary(msFile.getPath(), id);
		// The library's absolute path is recorded as the spectrum_lib parameter of the search
		// summary.
		searchSumm.addElement(new SearchSummaryElement.Parameter("spectrum_lib", libFile.getAbsolutePath()));
		// Attaches to the current run summary, so addNewMSMSRunSummary must have run before.
		currentMSMSRunSummaryBase.addSearchSummary(searchSumm);

	}

	public void addLibSearchMatch(LibrarySearchMatch lsm) {
		addLibSearchMatches(Arrays.asList(lsm));
	}

	/**
	 * All matches become hits of one spectrum query built from the first match, so the list must
	 * not be empty; the search id comes from the map entry for currentLibfilename.
	 */
	public void addLibSearchMatches(List<LibrarySearchMatch> lsmList) {

		LibrarySearchMatch lsm1st = lsmList.get(0);
		int searchId = currentSearchSummaries.get(currentLibfilename);
		SpectrumQueryElement spq = transformToSpectrumQuery(lsm1st, searchId);
		spq.linkToMSMSRunSummary(currentMSMSRunSummaryBase);
		// Only currentLibfilename is counted, so hits get ranks 1, 2, 3 in list order.
		RecordsCount<String> ranks = RecordsCount.newInstance();
		for (LibrarySearchMatch lsm : lsmList) {
			ranks.plusplus(currentLibfilename);
			SpectrumQueryElement.SearchHit searchHit = transformToSearchHit(lsm, ranks.getCount(currentLibfilename));
			spq.addSearchHit(searchHit, searchId);
		}
		writer.add(spq);

	}

	public void addLibSearchMatches(File hserFile) throws ParseException, IOException {

		// The whole file is turned into spectrum queries in memory before any is handed to the
		// writer.
		writer.addAll(createSpectrumQueryList(hserFile));

	}

	public void setSampleEnzyme(SampleEnzymeElement se) {
		sampleEnzyme = se;
	}

	/**
	 * Search engine name and both mass types are fixed; only the base name and id vary.
	 */
	public static SearchSummaryElement buildDefaultSearchSummary(String basename, int id) {

		return new SearchSummaryElement(
				basename,
				"QuickMod",
				"monoisotopic",
				"monoisotopic",
				id);
	}

	/**
	 * This method builds a list of SpectrumQueryElement from a HMS(PML) file
	 * It takes as input variable the file physical location, hserFile.
	 *
	 * @throws java.io.IOException
	 */
	@SuppressWarnings("unchecked")
	private List<SpectrumQueryElement> createSpectrumQueryList(File hserFile) throws ParseException, IOException {

		// Each deserialized value is cast to a list of QueryMatchList; each non-null entry yields
		// up to two spectrum queries, one for its OMS matches and one for its regular matches,
		// each only if that list is non-empty.
		HMapDeserializer<Serializable> deserializer = HMapDeserializer.newSequentialAccessInstance();
		deserializer.parse(hserFile);
		Iterator<?> it = deserializer.iterator();
		List<SpectrumQueryElement> spectrumQueryList = new ArrayList<SpectrumQueryElement>();

		while (it.hasNext()) {
			List<QueryMatchList> resultsList = (List<QueryMatchList>) it.next();

			for (Iterator<QueryMatchList> iterator = resultsList.iterator(); iterator.hasNext();) {

				QueryMatchList qml = iterator.next();

				if (qml != null) {
					if (qml.getOMSMatches() != null && qml.getOMSMatches().size() > 0) {

						List<LibrarySearchMatch> matchList = qml.getOMSMatches();
						spectrumQueryList.add(transformToSpectrumQueryList(matchList));
					}

					if (qml.getMatches() != null && qml.getMatches().size() > 0) {

						List<LibrarySearchMatch> matchList = qml.getMatches();
						spectrumQueryList.add(transformToSpectrumQueryList(matchList));
					}
				}

			}
		}
		deserializer.close();
		return spectrumQueryList;
	}

	/**
	 * Builds the same element as transformToSpectrumQuery, but from a precursor and scan passed in
	 * directly.
	 */
	public SpectrumQueryElement newSpectrumQuery(QMPrecursor qsPrecursor, MassSpectrum queryScan, int searchSummaryNumber) {

		int scanNum = queryScan.getScanNum();
		double rt = 0.0d;
		if (qsPrecursor.getRT() != null) {
			rt = qsPrecursor.getRT().getValue();
		}
		int charge = qsPrecursor.getCharge();
		double qsPrecursorMz = qsPrecursor.getMz();
		// Neutral mass is m/z times charge minus 1 per charge, e.g. m/z 500.0 at charge 2 gives
		// 998.0.
		double precursorNeutralMass = qsPrecursorMz * charge - charge;

		return new SpectrumQueryElement(
				JPLFile.getBaseName(currentMSMSRunSummaryBase.getBasename()),
				scanNum,
				scanNum,
				rt,
				precursorNeutralMass,
				charge,
				specQueryId++,
				searchSummaryNumber);
	}

	private SpectrumQueryElement transformToSpectrumQuery(LibrarySearchMatch lsm, int searchSummaryNumber) {

		QMPrecursor qsPrecursor = lsm.getQsPrecursor();
		MassSpectrum queryScan = lsm.getQueryScan();

		int scanNum = queryScan.getScanNum();
		double rt = 0.0d;
		if (qsPrecursor.getRT() != null) {
			rt = qsPrecursor.getRT().getValue();
		}
		int charge = qsPrecursor.getCharge();
		double qsPrecursorMz = qsPrecursor.getMz();
		double precursorNeutralMass = qsPrecursorMz * charge - charge;

		return new SpectrumQueryElement(
				JPLFile.getBaseName(currentMSMSRunSummaryBase.getBasename()),
				scanNum,
				scanNum,
				rt,
				precursorNeutralMass,
				charge,
				specQueryId++,
				searchSummaryNumber);
	}

	private SpectrumQueryElement.SearchHit transformToSearchHit(LibrarySearchMatch lsm, int rank) {

		QMPrecursor qsPrecursor = lsm.getQsPrecursor();
		MassSpectrum libScan = lsm.getLibScan();

		QMPrecursor lsPrecursor = lsm.getLsPrecursor();

		// Precursor m/z difference scaled by the query charge, e.g. query 500.5 and library 500.0
		// at charge 2 give 1.0.
		double massDiff = (qsPrecursor.getMz() - lsPrecursor.getMz()) * qsPrecursor.getCharge();
		double precursorNeutralMass = (qsPrecursor.getMz() * qsPrecursor.getCharge()) - qsPrecursor.getCharge();
		String proteinTag = "NA";
		if (lsPrecursor.getProteinTag() != null) {
			proteinTag = lsPrecursor.getProteinTag();
		}
		proteinTag = proteinTag.replaceAll("\"", "");
		String peptide = "NA";
		if (lsPrecursor.getPeptide() != null) {
			peptide = lsPrecursor.getPeptide().toSymbolString();
		}
		int numTotProteins = 1;

		// The hit's own mass difference is 0.0 here; the difference is written instead as the
		// spectrum_lib_massdiff parameter below.
		SpectrumQueryElement.SearchHit hit = new SpectrumQueryElement.SearchHit(
				rank,
				peptide,
				proteinTag,
				numTotProteins,
				precursorNeutralMass,
				0.0);
		if (libScan != null) {
			hit.addParameter(
					new ParameterElement("spectrum_lib_scan", libScan.getScanNum()));
			// Recorded as library sequence and library charge joined by a slash, e.g. "PEPTIDE/2".
			hit.addParameter(
					new ParameterElement("spectrum_lib_peptide", lsPrecursor.getPeptide().toAAString() + "/" + lsPrecursor.getCharge()));
			hit.addParameter(
					new ParameterElement("spectrum_lib_massdiff", massDiff));
		}
		int[] posHist = lsm.getPosHist();
		String posHistString = "NA";
		// Without a positioning histogram the score "qm.bypos" is written as "NA".
		if (posHist != null) {
			posHistString = ModificationPositioning.getPosHistString(posHist);
		}

		double dp = lsm.getDp();
		double score = lsm.getScore();

		double allIonCov = lsm.getAllIonCov();
		double seqIonCov = lsm.getSeqIonCov();

		hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("qm.score", score));
		hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("qm.dotproduct", dp));
		hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("qm.allioncov", allIonCov));
		hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("qm.seqoncov", seqIonCov));
		hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("qm.bypos", posHistString));

		SpectrumQueryElement.SearchHit.ModificationInfo modInfos = new SpectrumQueryElement.SearchHit.ModificationInfo();
		// The m/z tolerance is multiplied by the library charge so it is on the same charge-scaled
		// scale as massDiff.
		Peptide queryPeptide = ModificationPositioning.getQueryPeptide(
				lsPrecursor.getPeptide(),
				posHist,
				massDiff,
				SearchParams.PRECURSORMZTOL * lsPrecursor.getCharge(),
				ModifContainerManager.getInstance());
		BioPolymerModifContainer locModifs = queryPeptide.getModifs();
		if (locModifs != null && locModifs.length() > 0) {

			// Modification indices are 0-based and written 1-based, each with the summed mass of
			// the modifications at that position.
			for (int modifPos : locModifs.getSortedIndices()) {

				double mass = MASS_CALC.getMass(locModifs.getModifsAt(modifPos));
				modInfos.addModAminoacidMass(new SpectrumQueryElement.SearchHit.ModificationInfo.ModAminoacidMass(modifPos + 1, mass));

			}
			hit.setModifInfo(modInfos);
		}

		return hit;
	}

	/**
	 * Builds a query from the deserialized-file path: scan number comes from the counter, the
	 * index is the precursor's spectrum id rather than specQueryId, the search summary is always
	 * 1, and hits are ranked 1, 2, 3 in list order.
	 */
	private SpectrumQueryElement transformToSpectrumQueryList(List<LibrarySearchMatch> matchList) {

		QMPrecursor qsPrecursor = matchList.get(0).getQsPrecursor();

		int scanNb = scanNumber++;
		int charge = qsPrecursor.getCharge();
		double rt = 0.0d;
		if (qsPrecursor.getRT() != null) {
			rt = qsPrecursor.getRT().getValue();
		}
		else {
			rt = scanNb; // fall back to the scan number when no retention time is known
		}
		double qsPrecursorMz = qsPrecursor.getMz();
		double precursorNeutralMass = qsPrecursorMz * charge - charge;
		int index = qsPrecursor.getSpectrumId();
		int searchSummaryNumber = 1;

		SpectrumQueryElement sq = new SpectrumQueryElement(
				JPLFile.getBaseName(currentMSMSRunSummaryBase.getBasename()),
				scanNb,
				scanNb,
				rt,
				precursorNeutralMass,
				charge,
				index,
				searchSummaryNumber);

		int hitRank = 1;
		for (LibrarySearchMatch lsm : matchList) {

			QMPrecursor lsPrecursor = lsm.getLsPrecursor();

			// Here the charge-scaled mass difference goes straight into the hit.
			double massDiff = (qsPrecursorMz - lsPrecursor.getMz()) * charge;

			String proteinTag = "NA";
			if (lsPrecursor.getProteinTag() != null) {
				proteinTag = lsPrecursor.getProteinTag();
			}
			proteinTag = proteinTag.replaceAll("\"", "");
			String peptide = "NA";
			if (lsPrecursor.getPeptide() != null) {
				peptide = lsPrecursor.getPeptide().toSymbolString();
			}
			int numTotProteins = 1;

			SpectrumQueryElement.SearchHit hit = new SpectrumQueryElement.SearchHit(
					hitRank++,
					peptide,
					proteinTag,
					numTotProteins,
					precursorNeutralMass,
					massDiff);

			double dp = lsm.getDp();
			double score = lsm.getScore();
			double allIonCov = lsm.getAllIonCov();
			double seqIonCov = lsm.getSeqIonCov();

			hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("dot", dp));
			hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("fval", score));
			hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("charge", lsPrecursor.getCharge()));
			hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("allioncov", allIonCov));
			hit.addSearchScore(new SpectrumQueryElement.SearchHit.SearchScore("seqoncov", seqIonCov));

			if (lsm.getPosHist() != null) {
				// fetch modif aa mass value
				int modifPos = ModificationPositioning.getModifPosition(lsm.getPosHist());
				SpectrumQueryElement.SearchHit.ModificationInfo modInfos = new SpectrumQueryElement.SearchHit.ModificationInfo();
				try {
					double mass = MASS_CALC.computeModifiedAAMass(massDiff, peptide.charAt(modifPos));
					modInfos.addModAminoacidMass(new SpectrumQueryElement.SearchHit.ModificationInfo.ModAminoacidMass(modifPos + 1, mass));
				}
				catch (IllegalAminoAcidException e) {
					System.err
							.println(e.getMessage() + ": cannot compute mass at pos " + modifPos + " (massdiff=" + massDiff + ", peptide=" + peptide + ")!");
				}
				hit.setModifInfo(modInfos);
			}

			sq.addSearchHit(hit);

		}

		return sq;
	}

	private MSMSRunSummaryElement.Base createMSMSRunSummaryBase(String filePathname, String fileExtension) {

		MSMSRunSummaryElement.Base runSummaryBase = new MSMSRunSummaryElement.Base(filePathname, fileExtension, fileExtension);
		// Instrument fields are the same for every run summary, whatever the input file.
		runSummaryBase.setMSManufacturer("ThermoFinnigan");
		runSummaryBase.setMSModel("LTQ Orbitrap Velos");
		runSummaryBase.setMSIonization("ESI");
		runSummaryBase.setMSMassAnalyzer("Ion Trap");
		runSummaryBase.setMSDetector("EMT");

		// The enzyme applies only if setSampleEnzyme ran before this run summary was created;
		// later calls affect only later run summaries.
		if (sampleEnzyme != null) {
			runSummaryBase.setEnzyme(sampleEnzyme);
		}

		return runSummaryBase;
	}

	public void flush() throws IOException {
		writer.flush();
	}

	public void close() throws IOException {

		// Needs at least one run summary to have been opened, since the last one's closing element
		// is written here.
		writer.add(currentMSMSRunSummaryBase.getCloseElement()); // save last MSMSRunSum
		writer.close();
	}

}
