/*
 * Builds a JFreeChart histogram of precursor mass differences between query and library spectra,
 * limited to target matches whose q-value falls below an FDR cut-off. The constructor parses the
 * serialized results file with HMapDeserializer and passes its iterator to createDataset.
 * createDataset filters the matches and collects their mass differences along with the observed
 * minimum and maximum. createChartHist wraps that dataset in a histogram, which is stored in
 * histChart and read through getHistChart. The bin count BINS is static, so it is shared by every
 * instance.
 */
package org.jalvifen.jpl.tools.qm.charts;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.core.ms.spectrum.peak.Peak;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;
import org.jalvifen.jpl.tools.qm.results.FalseDiscoveryRate;
import org.jalvifen.jpl.tools.qm.results.LibrarySearchMatch;
import org.jalvifen.jpl.tools.qm.results.QueryMatchList;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.IntervalXYDataset;

public class DeltaMassHistogramChartContainer {
	static Log log = LogFactory.getLog(DeltaMassHistogramChartContainer.class);

	/**
	 * Number of histogram bins read when a dataset is built; setBINS changes it for all later
	 * instances but not for charts already created.
	 */
	private static int BINS = 300;
	
	private JFreeChart histChart;

	/**
	 * 
	 * @param serializedResFilePath: the serialized match results file path
	 * @param fdrPerCharge  HashMap containing the FalseDiscoveryRate for each precursor charge 
	 * @param fdrCutOff e.g. 0.01 = 1%: cut-off value to define the match confidence
	 * @throws ParseException
	 */
	public DeltaMassHistogramChartContainer(String serializedResFilePath,
			HashMap<Integer, FalseDiscoveryRate> fdrPerCharge,
			double fdrCutOff
			) throws ParseException {
		////////////////////////////////////////////////////////////////////////////////////////////
		// RETRIEVE the search results from the serialized file for each Query Precursors: list of QueryMatchList
		////////////////////////////////////////////////////////////////////////////////////////////
		HMapDeserializer<Serializable> hmd = HMapDeserializer.newSequentialAccessInstance();		
		// The file must be parsed before iterator() is requested, since the iterator walks the
		// parsed content.
		hmd.parse(new File(serializedResFilePath));
		Iterator<? extends Serializable> it = hmd.iterator();


		////////////////////////////////////////////////////////////////////////////////////////////
		// Set up the data to plot
		//////////////////////////////////////////////////////////////////////////////////////////// 
		IntervalXYDataset collection = createDataset(it, fdrPerCharge, fdrCutOff);

		////////////////////////////////////////////////////////////////////////////////////////////
		// Histogram chart
		//////////////////////////////////////////////////////////////////////////////////////////// 
		setHistChart(createChartHist(collection, fdrCutOff));
	}



	private IntervalXYDataset createDataset(Iterator<? extends Serializable> it, HashMap<Integer, FalseDiscoveryRate> fdrPerCharge, double fdrCutOff) {
		
		// Sentinels that the first accepted delta replaces; they reach addSeries only when at
		// least one delta was collected.
		double minDeltaMass = 99999999.0;
		double maxDeltaMass = -99999999.0;
		
		List<Double> deltaMasses = new ArrayList<Double> ();
		
		while(it.hasNext()){
			// Each deserialized element is cast to a list of QueryMatchList; an element of another
			// type fails here with a ClassCastException.
			List<QueryMatchList> resultsList = (List<QueryMatchList>)it.next();
			for(QueryMatchList qml: resultsList){// for each query spectrum
				if (qml != null) {
					List<LibrarySearchMatch> matches = qml.getOMSMatches();

					if (matches.size() > 0) {
						for (LibrarySearchMatch match : matches) {

							// Precursor Mass: QS (from the spectra query) and LS: from the corresponding Sequence in the spectrum or peptide library
							Peak qsPrecursor = match.getQsPrecursor();// Query Spectrum
							QMPrecursor lsPrecursor = match.getLsPrecursor(); // Library Spectrum
							double dp = match.getScore();
							double precursorMz = qsPrecursor.getMz();
							int charge = qsPrecursor.getCharge();
							// Both m/z values are multiplied by the query charge, so the
							// difference is a mass difference in Da. For example, query 500.5 and
							// library 500.0 at charge 2 give 1.0.
							double deltaMass = (precursorMz*charge)-(lsPrecursor.getMz()*charge);	
							// Decoy library matches are excluded from the histogram entirely.
							if(!lsPrecursor.isDecoy()){//target PSM 
								// The q-value is looked up by query charge, so every charge seen
								// in the results needs an entry in fdrPerCharge.
								double qval = fdrPerCharge.get(charge).getOmsQval(dp);
								// The comparison is strict: with a cut-off of 0.01, a match whose
								// q-value is exactly 0.01 is left out.
								if (qval < fdrCutOff){
									if(deltaMass < minDeltaMass) minDeltaMass=deltaMass;
									if(deltaMass > maxDeltaMass) maxDeltaMass=deltaMass;
									deltaMasses.add(deltaMass);
								}
							}
						}
					}
				}
			}
		}
		HistogramDataset histogramDataset = new HistogramDataset();
		// If no match passes, the dataset gets no series and the chart is drawn empty, which keeps
		// the sentinel range out of addSeries.
		if(deltaMasses.size()>0){
			double [] deltaMassesArray = new double [deltaMasses.size()];
			int c=0;
			for(Double deltaMass: deltaMasses){
				deltaMassesArray[c] = deltaMass;
				c++;
			}
			// The histogram splits the range from minDeltaMass to maxDeltaMass into BINS equal
			// bins; for example, -2 to 4 Da with 300 bins gives a width of 0.02 Da.
			histogramDataset.addSeries("Delta Mass", deltaMassesArray, BINS, minDeltaMass, maxDeltaMass);
		}
		
		return histogramDataset;
	}
	
	
	private JFreeChart createChartHist(final IntervalXYDataset collection, double fdrCutOff) {
        final JFreeChart jfreechart = ChartFactory.createHistogram(
        		" Delta Mass Histogtam FDR " + fdrCutOff, "Delta Mass (Da)", "# SSM", collection, PlotOrientation.VERTICAL, true, false, false);
        // The legend is hidden because the dataset holds at most one series; the title carries the
        // cut-off used.
        jfreechart.getLegend().setVisible(false);
        return jfreechart;
    }
	
	



	public void setHistChart(JFreeChart histChart) {
		this.histChart = histChart;
	}

	public  JFreeChart getHistChart() {
		return histChart;
	}

	public static int getBINS() {
		return BINS;
	}

	public static void setBINS(int bins) {
		BINS = bins;
	}
}
