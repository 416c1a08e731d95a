/*
 * Writes library search results as a tab-separated text file filtered by q-value. It reads a
 * sequence of serialized objects from the base path plus ".hser", each one a list of
 * QueryMatchList, and for every query takes either the OMS matches or the standard matches
 * according to the flag. Each match is ranked by its position in that list, given a q-value from
 * the per-charge FDR table, and written only if that q-value does not exceed
 * SearchParams.FDRCUTOFF. The output goes to the base path plus "_OMS.txt" or ".txt", so OMS and
 * non-OMS runs from one base path do not overwrite each other.
 */
package org.jalvifen.jpl.tools.qm.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.base.io.DecimalFormatFactory;
import org.jalvifen.jpl.core.mol.polymer.modif.ModifContainerManager;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.tools.qm.matching.ModificationPositioning;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;
import org.jalvifen.jpl.tools.qm.params.SearchParams;
import org.jalvifen.jpl.tools.qm.results.FalseDiscoveryRate;
import org.jalvifen.jpl.tools.qm.results.LibrarySearchMatch;
import org.jalvifen.jpl.tools.qm.results.QueryMatchList;

public class SimpleExport {

	static Log log = LogFactory.getLog(SimpleExport.class);
	/**
	 * Shared instance passed to getQueryPeptide when a match's library peptide has to be rebuilt
	 * with its modification.
	 */
	static ModifContainerManager peptideManager = ModifContainerManager
			.getInstance();

	/**
	 * Three-decimal pattern used to round the numeric output columns.
	 */
	static final DecimalFormat DF3 = DecimalFormatFactory.valueOf("0.000");

	/**
	 * fdrPerCharge needs an entry for every precursor charge found among the matches, because the
	 * lookup happens before the cutoff test, not only for rows that get written.
	 */
	public static void writeFile(String outputFileBasePath, boolean oms,
			HashMap<Integer, FalseDiscoveryRate> fdrPerCharge) throws IOException,
			ClassNotFoundException, ParseException {
		String outputFileName = outputFileBasePath;
		BufferedWriter out;

		if (oms) {
			outputFileName = outputFileBasePath + "_OMS.txt";
			System.out.println("---Writing Results Output OMS: "
					+ outputFileName);
		} else {
			outputFileName = outputFileBasePath + ".txt";
			System.out.println("---Writing Results Output NoOMS: "
					+ outputFileName);
		}

		HMapDeserializer<Serializable> deserializer = HMapDeserializer.newSequentialAccessInstance();
		// The input always comes from the base path plus ".hser", whatever the oms flag, and it is
		// read in sequence.
		deserializer.parse(new File(outputFileBasePath + ".hser"));

		Iterator<?> it = deserializer.iterator();

		try {
			FileWriter fstream = new FileWriter(outputFileName);
			out = new BufferedWriter(fstream);
			out.write("spectrum\tpeptide\tposHist\tprecursorMz\tcharge\tdeltaMass\tprotein\tdp\tallIonCov\tseqIonCov\tscore\tqval\trank\tdecoy\n");

			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				List<QueryMatchList> resultsList = (List<QueryMatchList>) it
						.next();

				// A null QueryMatchList leaves matches as the empty list, so that query writes no
				// rows.
				for (QueryMatchList qml : resultsList) {

					// Rank counts every match in list order, including the ones the cutoff drops,
					// so the written ranks can have gaps: if match 1 fails the cutoff and match 2
					// passes, the first row has rank 2.
					int rank = 0;
					List<LibrarySearchMatch> matches = new ArrayList<LibrarySearchMatch>();

					if (oms) {
						if (qml != null) {
							matches = qml.getOMSMatches();
						}

					} else {
						if (qml != null)
							matches = qml.getMatches();
					}
					if (matches.size() > 0) {
						for (LibrarySearchMatch match : matches) {
							rank++;

							QMPrecursor qsPrecursor = match.getQsPrecursor();
							QMPrecursor lsPrecursor = match.getLsPrecursor();
							int charge = qsPrecursor.getCharge();
							double score = match.getScore();
							double qval = 0.0;

							if (oms)
								qval = fdrPerCharge.get(charge).getOmsQval(
										score);
							else
								qval = fdrPerCharge.get(charge).getNoOmsQval(
										score);

							if (qval <= SearchParams.FDRCUTOFF) {
								// The spectrum label falls back from the query peptide sequence to
								// the title, then the retention time, and otherwise stays "NA".
								String spectrum = "NA";

								if (qsPrecursor.getPeptide() != null)
									spectrum = qsPrecursor.getPeptide()
											.toAAString();
								else if (qsPrecursor.getTitle() != null)
									spectrum = qsPrecursor.getTitle();
								else if (qsPrecursor.getRT() != null)
									spectrum = qsPrecursor.getRT().toString();

								double precursorMz = qsPrecursor.getMz();
								// The m/z difference is scaled by charge to give a mass
								// difference: query m/z 500.25 and library m/z 499.75 at charge 2
								// give 1.0.
								double deltaMass = precursorMz * charge
										- lsPrecursor.getMz() * charge;

								int[] posHist = match.getPosHist();

								String posHistString = "NA";

								if (match.getPosHist() != null) {
									posHistString = ModificationPositioning
											.getPosHistString(posHist);
								}

								String queryPeptide = "NA";

								if (lsPrecursor.getPeptide() != null) {
									// The m/z tolerance is also multiplied by charge so it is on
									// the same mass scale as deltaMass.
									queryPeptide = ModificationPositioning
											.getQueryPeptide(
													lsPrecursor.getPeptide(),
													posHist,
													deltaMass,
													SearchParams.PRECURSORMZTOL
															* charge,
													peptideManager).toString();
								} else if (lsPrecursor.getRT() != null) {
									queryPeptide = lsPrecursor.getRT()
											.toString();
								} else
									queryPeptide = lsPrecursor.getTitle();

								String protein = "NA";

								if (lsPrecursor.getProteinTag() != null)
									protein = lsPrecursor.getProteinTag();

								boolean decoy = lsPrecursor.isDecoy();
								double dp = match.getDp();
								double allIonCov = match.getAllIonCov();
								double seqIonCov = match.getSeqIonCov();

								// Rounds to three decimals by formatting and parsing back. The
								// pattern has no thousands separator, which the Double
								// constructor would reject.
								dp = new Double(DF3.format(dp));
								allIonCov = new Double(DF3.format(allIonCov));
								seqIonCov = new Double(DF3.format(seqIonCov));
								score = new Double(DF3.format(score));
								qval = new Double(DF3.format(qval));
								deltaMass = new Double(DF3.format(deltaMass));

								// precursorMz is written unrounded. The other numeric columns use
								// the three-decimal values from above.
								out.write(spectrum + "\t" + queryPeptide
										+ "\t" + posHistString + "\t"
										+ precursorMz + "\t" + charge + "\t"
										+ deltaMass + "\t" + protein + "\t"
										+ dp + "\t" + allIonCov + "\t"
										+ seqIonCov + "\t" + score + "\t"
										+ qval + "\t" + rank + "\t" + decoy
										+ "\n");

							}
						}
					}
					rank = 0;
				}
			}
			// Closing the writer flushes the buffered rows to disk, and the input deserializer is
			// closed after it.
			out.close();
			deserializer.close();

		} catch (IOException e) {
			// Any IOException from opening, writing or closing ends up here and is replaced by one
			// that names the output file.
			throw new IOException("Can't create file " + outputFileName);
		}

		log.info("Results written to: " + outputFileName);

	}

}
