/*
 * Works out where an observed modification mass most likely sits on a library peptide, and builds
 * the matching query peptide. getModifPosition picks the residue with the lowest score in a
 * positional histogram, such as the one OpenModMatcher fills. getQueryPeptide uses that index
 * either to drop an existing modification that a negative shift cancels, or to add a new
 * modification of the shift's mass. The two string helpers render histograms as colon-separated
 * text.
 */
package org.jalvifen.jpl.tools.qm.matching;

import org.jalvifen.jpl.commons.base.record.CountableRecords;
import org.jalvifen.jpl.core.mol.chem.MassCalculator;
import org.jalvifen.jpl.core.mol.modif.Modification;
import org.jalvifen.jpl.core.mol.modif.ModificationFactory;
import org.jalvifen.jpl.core.mol.polymer.modif.BioPolymerModifContainer;
import org.jalvifen.jpl.core.mol.polymer.modif.ModifContainerManager;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;

public class ModificationPositioning {
	
	/**
	 * Shared monoisotopic calculator, used to get the mass of the modifications already present at
	 * a residue.
	 */
	public static MassCalculator MASSCALC = MassCalculator.getMonoAccuracyInstance();

	/**
	 * Utility method.
	 * Returns the position at which the modification is probably located.
	 * Uses the positional histogram.
	 * @param posHist
	 * @return
	 */
	public static int getModifPosition(int[] posHist) {
		int modifPos = 0;
		int minPosScore = Integer.MAX_VALUE;
		for(int i = 0; i < posHist.length; i++) {
			int posScore = posHist[i];
			// Strict less-than keeps the first index on ties, and an empty histogram returns 0;
			// for example, {3,-2,-2,1} gives 1.
			if(posScore < minPosScore) {
				minPosScore = posScore;
				modifPos = i;
			}
		}
		return modifPos;
		
	}
	
	/**
	 * Utility method.
	 * @param posHist
	 * @return
	 */
	public static String getPosHistString(int[] posHist) {
		String out = "";
		for(int i = 0; i < posHist.length - 1; i++) {
			out += posHist[i] + ":";
		}
		// The last value is appended on its own so there is no trailing colon, so {2,-1,0} gives
		// 2:-1:0.
		out += posHist[posHist.length - 1];
		return out;
	
	}
	
	/**
	 * Utility method.
	 * @param bgPosHist
	 * @return
	 */
	public static String getBgPosHistString(int[][] bgPosHist) {
		String out = "";
		for(int i = 0; i < bgPosHist.length; i++) {
			// Every row is printed with the width of row 0, one row per output line.
			for(int j = 0; j < bgPosHist[0].length - 1; j++) {
				out += bgPosHist[i][j] + ":";
			}
		out += bgPosHist[i][bgPosHist[0].length - 1];
		out += "\n";
		}
		return out;
	
	}
	
	public static Peptide getQueryPeptide(Peptide libPept,int[] posHist, double modMass, double massTol, ModifContainerManager peptideManager) {
		
		Peptide.Builder builder = new Peptide.Builder(libPept.toAAString()).ambiguityEnabled();
		
		// Without a histogram, or when the shift is within tolerance of zero, the plain sequence
		// is returned.
		if(posHist != null && Math.abs(modMass) > massTol) {
			int modifPos = ModificationPositioning.getModifPosition(posHist);
			BioPolymerModifContainer modifs = libPept.getModifs();
			// Scans from three residues before modifPos to two after it, clipped to the peptide:
			// modifPos 1 in a 10-residue peptide scans 0 to 3. The first modification whose mass
			// plus modMass falls within massTol (16.0 against -16.0, for example) is skipped; if
			// none cancels, nothing is added.
			if(modMass < 0 && modifs != null) {
				int from = Math.max(0,modifPos - 3);
				int to = Math.min(modifPos+3, libPept.length());
				for(int i = from; i < to; i++) {
					if(modifs.hasModifAt( i)) {
						CountableRecords<Modification> records = modifs.getModifsAt( i);
						double diffMass = MASSCALC.getMass(records) + modMass;
						if(Math.abs(diffMass) < massTol) {
							builder.skipModifAt( i);
							break;
						}
					}
				}
			} else {
				
				// Reached when modMass is not negative or the library peptide carries no
				// modifications.
				builder.addModifAt( ModificationFactory.valueOf(modMass), modifPos);
				
			}
		}
		return builder.build();
	}
	
}
