/*
 * Saves JFreeChart charts as JPEG files named after their titles: each path is the prefix, then
 * the chart title, then .jpg.
 */
package org.jalvifen.jpl.tools.qm.export;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class ChartGraphicsExport {

	public static void exportChartAsJPEG(JFreeChart chart, String outputFilePrefix, int width, int height) throws IOException
	{
		String filePath = outputFilePrefix + chart.getTitle().getText() + ".jpg";
		// Every space is replaced, in the prefix too: prefix "my out/" and title "Mass error" give
		// "my_out/Mass_error.jpg".
		filePath = filePath.replaceAll(" ", "_");
		ChartUtilities.saveChartAsJPEG(new File(filePath), chart, width, height);
	}
	public static void exportChartListAsJPEG(HashMap<Integer, JFreeChart> charts, String outputFilePrefix, int width, int height) throws IOException
	{
		// Map keys take no part in the file names, and charts are written in HashMap iteration
		// order.
		for(Iterator<JFreeChart> iterator = charts.values().iterator(); iterator.hasNext();)
		{
			JFreeChart chart = iterator.next();
			String filePath = outputFilePrefix + chart.getTitle().getText() + ".jpg";
			filePath = filePath.replaceAll(" ", "_");
			ChartUtilities.saveChartAsJPEG(new File(filePath), chart, width, height);
		}
	}
}
