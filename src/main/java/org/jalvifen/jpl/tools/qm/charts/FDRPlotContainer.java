/*
 * Builds per-charge JFreeChart line plots from FalseDiscoveryRate objects, covering both OMS and
 * non-OMS results. For each charge it plots target and decoy score distributions, plus curves of
 * q-value against estimated SSM count that stop at FDRCUTOFF. The constructor calls
 * createAllCharts once, and that call fills four maps keyed by charge. A score-distribution chart
 * exists for a charge only when its target series has points, and an FDR chart exists only when at
 * least one q-value passes the cut-off. The getters return the maps themselves, and the setters
 * replace them.
 */
package org.jalvifen.jpl.tools.qm.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jalvifen.jpl.tools.qm.results.FalseDiscoveryRate;
import org.jalvifen.jpl.tools.qm.results.QMHistogram;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FDRPlotContainer {

	/**
	 * Map from precursor charge to chart; a charge is absent when createAllCharts skipped that
	 * chart.
	 */
	HashMap<Integer, JFreeChart> omsScoreDistribCharts = new HashMap<Integer, JFreeChart>();
	HashMap<Integer, JFreeChart> noOmsScoreDistribCharts = new HashMap<Integer, JFreeChart>();
	HashMap<Integer, JFreeChart> omsFDRCharts = new HashMap<Integer, JFreeChart>();
	HashMap<Integer, JFreeChart> noOmsFDRCharts = new HashMap<Integer, JFreeChart>();

	/**
	 * Cut-off passed to createAllCharts by the constructor; bins whose q-value exceeds it are left
	 * out of the FDR curves.
	 */
	private static double FDRCUTOFF = 0.1;

	/**
	 * 
	 * @param fdrPerCharge
	 *            i.e. the HashMap containing the FalseDiscoveryRate for each
	 *            precursor charge
	 */
	public FDRPlotContainer(HashMap<Integer, FalseDiscoveryRate> fdrPerCharge) {
		////////////////////////////////////////////////////////////////////////////////////////////
		// SET UP THE DATA TO PLOT
		////////////////////////////////////////////////////////////////////////////////////////////
		createAllCharts(fdrPerCharge, FDRCUTOFF);
	}

	private void createAllCharts(HashMap<Integer, FalseDiscoveryRate> fdrPerCharge, double fdrCutOff) {
		XYSeriesCollection omsData;
		XYSeriesCollection omsFdrData;
		XYSeriesCollection noOmsData;
		XYSeriesCollection noOmsFdrData;
		
		// Score distributions for all charges
		Set<Integer> charges = fdrPerCharge.keySet();
		for(Iterator<Integer> it = charges.iterator(); it.hasNext();) {
			Integer charge = it.next();

			FalseDiscoveryRate fdr = fdrPerCharge.get(charge);
			QMHistogram histOmsTarget = fdr.getOmsHistTarget();
			QMHistogram histOmsDecoy = fdr.getOmsHistDecoy();
			QMHistogram histNoOmsTarget = fdr.getNoOmsHistTarget();
			QMHistogram histNoOmsDecoy = fdr.getNoOmsHistDecoy();
			
			XYSeries targetOmsScores = new XYSeries("Target");
			XYSeries decoyOmsScores = new XYSeries("Decoy");
			XYSeries targetNoOmsScores = new XYSeries("Target");
			XYSeries decoyNoOmsScores = new XYSeries("Decoy");
			ArrayList<Double> omsQval = new ArrayList<Double>();
			ArrayList<Integer> omsSSM = new ArrayList<Integer>();
			ArrayList<Double> noOmsQval = new ArrayList<Double>();
			ArrayList<Integer> noOmsSSM = new ArrayList<Integer>();
			
			// The loop length comes from the OMS target histogram, and the same index i is applied
			// to the other three histograms. Each of those must therefore have at least as many
			// bins. The OMS target mid-bin value serves as the x value for all four series.
			for(int i=0;i<histOmsTarget.getHistogram().length;i++) {
				double score = histOmsTarget.getMidValueAtBin(i);
				double targetOmsCount = histOmsTarget.getHistogram()[i];
				double decoyOmsCount = histOmsDecoy.getHistogram()[i];
				
				targetOmsScores.add(score, targetOmsCount);
				decoyOmsScores.add(score, decoyOmsCount);
				
				double targetNoOmsCount = histNoOmsTarget.getHistogram()[i];
				double decoyNoOmsCount = histNoOmsDecoy.getHistogram()[i];
				targetNoOmsScores.add(score,targetNoOmsCount);
				decoyNoOmsScores.add(score,decoyNoOmsCount);
				
				//keep q values not above fdrCutOff	
				if(fdr.getOmsQval(score) <= fdrCutOff) { //get the OMS qval
					omsQval.add( fdr.getOmsQval(score));
					// Estimated correct matches above this score are targets minus decoys; for
					// example, 120 targets and 5 decoys above the score give 115.
					omsSSM.add(fdr.getOmsHistTarget().getCumulativeCountsAboveValue(score) -  fdr.getOmsHistDecoy().getCumulativeCountsAboveValue(score));
				}
				if(fdr.getNoOmsQval(score) <= fdrCutOff) { //get the NoOMS qval
					noOmsQval.add( fdr.getNoOmsQval(score));
					noOmsSSM.add(fdr.getNoOmsHistTarget().getCumulativeCountsAboveValue(score) -  fdr.getNoOmsHistDecoy().getCumulativeCountsAboveValue(score));
				}
			}
			
			//OMS SCORE DISTRIBUTION/////////////////////////////////////////////////////////////////////////
			if(!targetOmsScores.isEmpty()) {
				omsData = new XYSeriesCollection();
				omsData.addSeries(targetOmsScores);
				omsData.addSeries(decoyOmsScores);
				JFreeChart omsChart = createChartXY(omsData," OMS Score Distribution Precursor Charge "+charge,"score","#SSM");
				omsScoreDistribCharts.put(charge,omsChart);
				if(omsQval.size()>0) {
					omsFdrData = new XYSeriesCollection();	
					// The series is labelled with the charge and a plus sign, for example "2+".
					omsFdrData.addSeries(getFDRvsSSMCurve(omsQval,omsSSM,charge+"+"));
					JFreeChart omsFdrChart =  createChartXY(omsFdrData," OMS FDR vs SSM Precursor Charge "+charge,"fdr" ,"#SSM");
					omsFDRCharts.put(charge,omsFdrChart);
				}
			}
			
			
			//NO OMS SCORE DISTRIBUTION/////////////////////////////////////////////////////////////////////////
			if(!targetNoOmsScores.isEmpty()) {
				noOmsData = new XYSeriesCollection();
				noOmsData.addSeries(targetNoOmsScores);
				noOmsData.addSeries(decoyNoOmsScores);
				JFreeChart noOmsChart =  createChartXY(noOmsData," Score Distribution Precursor Charge "+charge,"score", "#SSM");
				noOmsScoreDistribCharts.put(charge,noOmsChart);
				if(noOmsQval.size()>0) {
					noOmsFdrData = new XYSeriesCollection();	
					noOmsFdrData.addSeries(getFDRvsSSMCurve(noOmsQval,noOmsSSM,charge+"+"));
					JFreeChart noOmsFdrChart = createChartXY(noOmsFdrData," FDR vs SSM Precursor Charge "+charge,"fdr" ,"#SSM");
					noOmsFDRCharts.put(charge,noOmsFdrChart);
				}
			}
		}	
	}

	 private JFreeChart createChartXY(XYSeriesCollection collection, String header, String xlab, String ylab) {    	
        NumberAxis rangeAxis = new NumberAxis(ylab);//yaxis      
        NumberAxis valueAxis = new NumberAxis(xlab);//xaxis
        // The renderer draws lines without point shapes.
        XYPlot plot = new XYPlot(collection, valueAxis, rangeAxis, new XYLineAndShapeRenderer(true, false));        
        JFreeChart chart = new JFreeChart(plot);
        chart.setTitle(header);
        return chart;
	 }
	
	private XYSeries getFDRvsSSMCurve(List<Double> qval, List<Integer> ssm, String label) {
		Collections.sort(qval);		
		XYSeries curveData = new XYSeries(label);	
		// Sorting reorders qval in place but leaves ssm untouched, so reading ssm from its end
		// pairs the values correctly only if the q-values were collected in non-increasing order.
		// For example, q [0.05, 0.01, 0.0] with ssm [80, 60, 40] becomes (0.0, 40), (0.01, 60),
		// (0.05, 80).
		int c = ssm.size()-1; //sorted by the fdr increasing order, i.e. ssm in decreasing order
		for(Double q: qval) {
			curveData.add(q, ssm.get(c));
			c--;
		}
		return curveData;
	}



	/**
	 * The live map is returned, so a caller's changes affect this container.
	 */
	public HashMap<Integer, JFreeChart> getOmsScoreDistribCharts() {
		return omsScoreDistribCharts;
	}



	public void setOmsScoreDistribCharts(
			HashMap<Integer, JFreeChart> omsScoreDistribCharts) {
		this.omsScoreDistribCharts = omsScoreDistribCharts;
	}



	public HashMap<Integer, JFreeChart> getNoOmsScoreDistribCharts() {
		return noOmsScoreDistribCharts;
	}



	public void setNoOmsScoreDistribCharts(
			HashMap<Integer, JFreeChart> noOmsScoreDistribCharts) {
		this.noOmsScoreDistribCharts = noOmsScoreDistribCharts;
	}



	public HashMap<Integer, JFreeChart> getOmsFDRCharts() {
		return omsFDRCharts;
	}



	public void setOmsFDRCharts(HashMap<Integer, JFreeChart> omsFDRCharts) {
		this.omsFDRCharts = omsFDRCharts;
	}



	public HashMap<Integer, JFreeChart> getNoOmsFDRCharts() {
		return noOmsFDRCharts;
	}



	public void setNoOmsFDRCharts(HashMap<Integer, JFreeChart> noOmsFDRCharts) {
		this.noOmsFDRCharts = noOmsFDRCharts;
	}
}
