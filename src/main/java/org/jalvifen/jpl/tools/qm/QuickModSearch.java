package org.jalvifen.jpl.tools.qm;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.collection.ExtraIterable;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.editor.IntensityTransformer;
import org.jalvifen.jpl.core.ms.spectrum.filter.NPeaksPerWindowFilter;
import org.jalvifen.jpl.core.ms.spectrum.filter.SpectrumProcessorManager;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.hadoop.HMapSerializer;
import org.jalvifen.jpl.io.hadoop.ms.HMapMSFileConverter;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.msmatch.PeakListMatcher;
import org.jalvifen.jpl.msmatch.scorer.NCorrScorer;
import org.jalvifen.jpl.tools.qm.charts.DeltaMassHistogramChartContainer;
import org.jalvifen.jpl.tools.qm.charts.FDRPlotContainer;
import org.jalvifen.jpl.tools.qm.dataloader.MSSmartLoader;
import org.jalvifen.jpl.tools.qm.export.ChartGraphicsExport;
import org.jalvifen.jpl.tools.qm.export.PepXMLExporter;
import org.jalvifen.jpl.tools.qm.export.QMFileHandling;
import org.jalvifen.jpl.tools.qm.export.SimpleExport;
import org.jalvifen.jpl.tools.qm.library.LibraryContainerException;
import org.jalvifen.jpl.tools.qm.library.LibraryContainerHms;
import org.jalvifen.jpl.tools.qm.matching.OpenModMatcher;
import org.jalvifen.jpl.tools.qm.params.SearchParams;
import org.jalvifen.jpl.tools.qm.results.FalseDiscoveryRate;
import org.jalvifen.jpl.tools.qm.results.LibrarySearchMatch;
import org.jalvifen.jpl.tools.qm.results.QueryMatchList;
import org.jfree.chart.JFreeChart;

/**
 * The search run by -i: every query file against every library file, with the values SearchParams
 * has loaded. Each pair of files gives "base.hser" (the matches), "base.txt", "base_OMS.txt" and,
 * if asked, the chart JPEGs and "base.pep.xml", where base is QMFileHandling.getOutPutFileName.
 */
public class QuickModSearch {

	static Log log = LogFactory.getLog(QuickModSearch.class);

	private static final int CHART_WIDTH = 800, CHART_HEIGHT = 600;

	/**
	 * Runs the search; a query file that is not .hms is first converted into the results directory.
	 */
	public static void run() throws IOException, HMapMSFileConverter.MS2HMSConvertException, ParseException,
			LibraryContainerException, ClassNotFoundException {

		MSSmartLoader.enableProgressBar(SearchParams.ENABLEPROGRESSBAR);
		SpectrumProcessorManager filters = createFilterManager();
		LibraryContainerHms.setFILTERMANAGER(filters);

		for (String exp : SearchParams.EXPFILES) {
			String hmsExp = exp;
			if (!exp.toLowerCase().endsWith(".hms")) {
				hmsExp = SearchParams.RESDIRECTORY + QMFileHandling.getHmsFileName(exp);
				MSSmartLoader.createHMSExpFile(exp, hmsExp, SearchParams.QUERYBATCHSIZE);
			}
			for (String lib : SearchParams.LIBFILES) {
				String base = QMFileHandling.getOutPutFileName(SearchParams.RESDIRECTORY, exp, lib,
						SearchParams.RESULTSFILELABEL, "");
				HashMap<Integer, FalseDiscoveryRate> fdrPerCharge = search(hmsExp, lib, filters, base + ".hser");
				export(exp, lib, base, fdrPerCharge);
			}
		}
	}

	/**
	 * The peak filter, then the intensity transformation of INTENSITYTRANSFORMATION: 0 none, 1 rank,
	 * 2 square root, 3 log.
	 */
	private static SpectrumProcessorManager createFilterManager() {
		SpectrumProcessorManager filters = new SpectrumProcessorManager();
		filters.add(new NPeaksPerWindowFilter(SearchParams.PEAKSPERWINDOW, SearchParams.WINDOWSIZE));
		switch (SearchParams.INTENSITYTRANSFORMATION) {
		case 1:
			filters.add(new IntensityTransformer(IntensityTransformer.RANK));
			break;
		case 2:
			filters.add(new IntensityTransformer(IntensityTransformer.SQRT));
			break;
		case 3:
			filters.add(new IntensityTransformer(IntensityTransformer.LOG));
			break;
		default:
			break;
		}
		return filters;
	}

	/**
	 * Searches the queries of each charge in batches against every library batch of that charge,
	 * writes each query batch's matches to hserPath and returns the FDR of each charge.
	 */
	private static HashMap<Integer, FalseDiscoveryRate> search(String hmsExp, String lib,
			SpectrumProcessorManager filters, String hserPath)
			throws IOException, ParseException, LibraryContainerException, ClassNotFoundException {

		HashMap<Integer, FalseDiscoveryRate> fdrPerCharge = new HashMap<Integer, FalseDiscoveryRate>();
		HMapSerializer<List<QueryMatchList>> serializer = HMapSerializer.newInstance(HMapSerializer.KeyingMode.LIST);
		serializer.open(new File(hserPath));

		for (int charge = SearchParams.MINPRECCHARGE; charge <= SearchParams.MAXPRECCHARGE; charge++) {
			FalseDiscoveryRate fdr = new FalseDiscoveryRate();
			fdrPerCharge.put(charge, fdr);
			LibraryContainerHms library = new LibraryContainerHms(lib, charge, SearchParams.LIBRARYBATCHSIZE);

			HMapDeserializer<MassSpectrum> queryReader = HMapDeserializer.newSequentialAccessInstance();
			queryReader.parse(new File(hmsExp));
			ExtraIterable.AbstractExtraIterator<MassSpectrum> queryIt = queryReader.iterator();
			int batchNb = 0;
			while (queryIt.hasNext()) {
				log.info("---------------------Searching query batch " + batchNb + ", charge " + charge);
				List<MassSpectrum> queries = MSSmartLoader.parseFile(queryIt, filters, charge,
						SearchParams.QUERYBATCHSIZE, batchNb);
				List<QueryMatchList> results = new ArrayList<QueryMatchList>();
				for (int i = 0; i < queries.size(); i++) {
					results.add(new QueryMatchList(SearchParams.CANDIDATESPERSPECTRUM));
				}
				while (library.searchBatch(batchNb)) {
					List<MassSpectrum> libBatch = library.getLibraryBatch(batchNb);
					if (libBatch == null) {
						break;
					}
					searchBatch(queries, libBatch, charge, results);
				}
				serializer.add(results);
				for (QueryMatchList qml : results) {
					fdr.add(qml);
				}
				batchNb++;
			}
			queryReader.close();
		}
		serializer.close();
		return fdrPerCharge;
	}

	/**
	 * Scores every query against the library spectra whose precursor lies within the precursor
	 * tolerance or the modification window. Both lists are sorted by precursor m/z.
	 */
	private static void searchBatch(List<MassSpectrum> queries, List<MassSpectrum> libBatch, int charge,
			List<QueryMatchList> results) {

		boolean openSearch = SearchParams.OMS || SearchParams.TMS;
		double maxDeltaMass = SearchParams.PRECURSORMZTOL * charge;
		if (openSearch) {
			maxDeltaMass = Math.max(maxDeltaMass, SearchParams.MODIFICATIONMASSTOL);
		}
		int lowerBound = 0;
		for (int i = 0; i < queries.size(); i++) {
			MassSpectrum query = queries.get(i);
			double queryMz = query.getPeakList().getPrecursor().getMz();
			// the queries come in ascending m/z, so the first library spectrum in reach only moves up
			while (lowerBound < libBatch.size()
					&& (queryMz - libMz(libBatch.get(lowerBound))) * charge > maxDeltaMass) {
				lowerBound++;
			}
			for (int j = lowerBound; j < libBatch.size(); j++) {
				MassSpectrum libSpectrum = libBatch.get(j);
				double libraryMz = libMz(libSpectrum);
				double deltaMass = (queryMz - libraryMz) * charge;
				if (-deltaMass > maxDeltaMass) {
					break;
				}
				boolean inNoOms = isNoOmsPair(deltaMass, charge);
				boolean inOms = openSearch && isOmsPair(deltaMass);
				if (inNoOms || inOms) {
					match(query, libSpectrum, charge, libraryMz, deltaMass, inNoOms, inOms, results.get(i));
				}
			}
		}
	}

	private static double libMz(MassSpectrum libSpectrum) {
		return libSpectrum.getPeakList().getPrecursor().getMz();
	}

	/**
	 * @return true when the mass difference is within the precursor tolerance at this charge
	 */
	static boolean isNoOmsPair(double deltaMass, int charge) {
		return Math.abs(deltaMass) <= SearchParams.PRECURSORMZTOL * charge;
	}

	/**
	 * @return true when the mass difference is within the modification window and its bin is one of
	 *         the targeted ones (all of them when no modification mass is targeted)
	 */
	static boolean isOmsPair(double deltaMass) {
		if (Math.abs(deltaMass) > SearchParams.MODIFICATIONMASSTOL) {
			return false;
		}
		int bit = (int) ((Math.round(deltaMass) + SearchParams.MODIFICATIONMASSTOL)
				/ SearchParams.BITINDICEMASSBINSIZE);
		return SearchParams.TARGETEDMODIFICATIONBITINDICES.get(bit);
	}

	/**
	 * Aligns the library spectrum on the query, scores the pair and adds it to the lists it entered
	 * when its dot product and score pass the thresholds.
	 */
	private static void match(MassSpectrum query, MassSpectrum libSpectrum, int charge, double libraryMz,
			double deltaMass, boolean inNoOms, boolean inOms, QueryMatchList qml) {

		OpenModMatcher matcher = new OpenModMatcher(query, libSpectrum, charge, libraryMz * charge, deltaMass,
				SearchParams.FRAGMENTMZTOL);
		PeakListMatcher plMatcher = new PeakListMatcher(matcher.getAlignedSpectrum(), query.getPeakList(),
				SearchParams.FRAGMENTMZTOL);
		plMatcher.setScorer(NCorrScorer.getInstance());
		plMatcher.enableConflictResolution();
		double dp = plMatcher.getScore();

		PeakList libPl = libSpectrum.getPeakList();
		double allIonCov = (double) matcher.getSpc() / libPl.size();
		double seqIonCov = 0;
		if (matcher.getTotSequeceIons() > 0) {
			seqIonCov = (double) matcher.getMatchedSequenceIons() / matcher.getTotSequeceIons();
		}
		double[] w = SearchParams.SCOREWEIGHTS;
		double score = w[0] * dp + w[1] * allIonCov + w[2] * seqIonCov;

		if (dp >= SearchParams.MINSPECTRALCORRELATION && score >= SearchParams.SCORETHRESHOLD) {
			if (inNoOms) {
				qml.addMatch(new LibrarySearchMatch(query, libSpectrum, dp, allIonCov, seqIonCov, score, null));
			}
			if (inOms) {
				qml.addOMSMatch(new LibrarySearchMatch(query, libSpectrum, dp, allIonCov, seqIonCov, score,
						matcher.getPosHist()));
			}
		}
	}

	/**
	 * Writes the text results, then the charts and the pepXML file when asked.
	 */
	private static void export(String exp, String lib, String base,
			HashMap<Integer, FalseDiscoveryRate> fdrPerCharge)
			throws IOException, ClassNotFoundException, ParseException {

		SimpleExport.writeFile(base, false, fdrPerCharge);
		if (SearchParams.OMS || SearchParams.TMS) {
			SimpleExport.writeFile(base, true, fdrPerCharge);
		}
		if (SearchParams.CREATEFDRPLOTS) {
			FDRPlotContainer fdrPlots = new FDRPlotContainer(fdrPerCharge);
			List<HashMap<Integer, JFreeChart>> chartMaps = Arrays.asList(fdrPlots.getOmsScoreDistribCharts(),
					fdrPlots.getNoOmsScoreDistribCharts(), fdrPlots.getOmsFDRCharts(), fdrPlots.getNoOmsFDRCharts());
			for (HashMap<Integer, JFreeChart> charts : chartMaps) {
				ChartGraphicsExport.exportChartListAsJPEG(charts, base, CHART_WIDTH, CHART_HEIGHT);
			}
			DeltaMassHistogramChartContainer deltaMassChart = new DeltaMassHistogramChartContainer(base + ".hser",
					fdrPerCharge, SearchParams.FDRCUTOFF);
			ChartGraphicsExport.exportChartAsJPEG(deltaMassChart.getHistChart(), base, CHART_WIDTH, CHART_HEIGHT);
		}
		if (SearchParams.PEPXMLEXPORT) {
			PepXMLExporter pepXml = new PepXMLExporter(new File(base + ".pep.xml"));
			pepXml.addNewMSMSRunSummary(new File(exp));
			pepXml.addNewSearchSummaryList(new File(exp), Arrays.asList(lib));
			pepXml.setCurrentLibfilename(lib);
			pepXml.addLibSearchMatches(new File(base + ".hser"));
			pepXml.close();
			log.info("pepXML written to: " + base + ".pep.xml");
		}
	}
}
