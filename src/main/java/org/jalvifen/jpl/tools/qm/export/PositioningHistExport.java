/*
 * Writes a tab-separated text file named after the modified peptide: first the unmodified
 * residues, then the positioning histogram, then one line per background histogram row. resDir is
 * joined without a separator, so it must already end with one.
 */
package org.jalvifen.jpl.tools.qm.export;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class PositioningHistExport {

	public static void writeFile(String resDir,
			int[] posHist,
			int[][] bgPosHist,
			String unmodPeptide,
			String modPeptide) throws IOException {

		String outputFileFullPath = resDir + modPeptide + ".txt";
		FileWriter fstream = new FileWriter(outputFileFullPath);
		BufferedWriter out = new BufferedWriter(fstream);

		// Splitting on the empty string breaks the sequence into single-character entries, one per
		// column.
		String[] aas = unmodPeptide.split("");
		for (int i = 0; i < aas.length - 1; i++) {
			out.write(aas[i] + "\t");
		}
		out.write(aas[aas.length - 1] + "\n");

		for (int i = 0; i < posHist.length - 1; i++) {
			out.write(posHist[i] + "\t");
		}
		out.write(posHist[posHist.length - 1] + "\n");

		for (int i = 0; i < bgPosHist.length; i++) {
			for (int j = 0; j < bgPosHist[i].length - 1; j++) {
				out.write(bgPosHist[i][j] + "\t");
			}
			out.write(bgPosHist[i][bgPosHist[i].length - 1] + "\n");
		}

		out.close();

	}
}
