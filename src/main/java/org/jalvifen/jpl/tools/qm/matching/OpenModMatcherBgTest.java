/*
 * Runs the same library-to-query peak alignment and positional scoring as OpenModMatcher, but
 * takes peak lists directly, and alongside it fills 1000 background histograms. Each matched
 * fragment ion applies its +1 or -1 to posHist at its real residues. It also applies the same
 * increment to every background row, at a random residue span in a random direction. The
 * background rows thus keep the real number and sign of the increments but place them at random.
 * binarySearchLB again carries the query search position from peak to peak through the
 * constructor's loop.
 */
package org.jalvifen.jpl.tools.qm.matching;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalvifen.jpl.commons.collection.PrimitiveArrayUtils;
import org.jalvifen.jpl.core.mol.polymer.pept.Peptide;
import org.jalvifen.jpl.core.mol.polymer.pept.PeptideTypeImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotation;
import org.jalvifen.jpl.core.ms.spectrum.annot.FragmentAnnotations;

/**
 * <li>shift right: gain in frag masses in the C terminal region
 * <li>shift left: gain in frag masses in the N terminal region
 * @param querySpectrum spectrum to search
 * @param librarySpectrum spectrum to use as search query
 * @param precursorCharge
 * @param lsPrecursorMass the precursor mass of the library spectrum
 * @param deltaMass the mass difference between query and search peptides
 * @param fragmentMzTol the fragment mz tollerance
 */
public class OpenModMatcherBgTest {
	
	Log log = LogFactory.getLog(getClass());
	
	/**
	 * Ion codes from extractAnnotationInfo, where -1 means unusable; the constructor treats codes
	 * above 0 as sequence ions.
	 */
	private static final int PRECURSORION = 0, CTERMION = 1, NTERMION = 2;
	
	private int totSequeceIons;
	private int matchedSequenceIons;
	/**
	 * Includes unannotated and precursor peaks that matched, unlike matchedSequenceIons.
	 */
	private int spc; // Also called totPeaksMatched
	private PeakList alignedSpectrum;
	/**
	 * Shared by every getBestMzMatch call; it only moves forward.
	 */
	private int binarySearchLB = 0;
	int[] posHist;
	/**
	 * bgRounds rows, each as long as the peptide; row j receives only the random updates of round
	 * j.
	 */
	int[][] bgPosHist;
	
	
	public OpenModMatcherBgTest() {
		
	}
	
	public OpenModMatcherBgTest(PeakList querySpectrum, PeakList librarySpectrum, int precursorCharge, double lsPrecursorMass, double deltaMass, double fragmentMzTol) {
		
		Peptide peptide = librarySpectrum.getPrecursor().getPeptide();
		posHist = new int[peptide.length()];

		// Each matched fragment ion triggers this many background updates.
		int bgRounds = 1000;
		bgPosHist = new int[bgRounds][peptide.length()];
		
		double[] lsMzs = librarySpectrum.getMzs(null);
		double[] lsInts = librarySpectrum.getIntensities(null);
		
		FragmentAnnotations lsAnnots = librarySpectrum.getAnnotations();
		
		double[] alignedMzs = new double[librarySpectrum.size()];
		
		for (int i = 0 ; i < lsMzs.length; i++) {
			
			double lsMz = lsMzs[i];
			double lsInt = lsInts[i];
			int[] annotInfo = extractAnnotationInfo(lsAnnots.getAnnotationsAtPeakIndex(i));
			
			int annotCharge = annotInfo[0];
			int annotType = annotInfo[1];
			int annotResidueNr = annotInfo[2];

			double bestMzMatch = Double.MAX_VALUE;
			// With the bound past the last query peak, the peak stays unmatched at its library
			// m/z.
			if (binarySearchLB < querySpectrum.size()) {
				
				double[] possibleMzMatches = getPossibleMzMatches(annotCharge, annotType, lsMz, lsPrecursorMass, deltaMass, precursorCharge);
				
				bestMzMatch = getBestMzMatch(possibleMzMatches, lsMz, lsInt, deltaMass, querySpectrum, fragmentMzTol);
			}
			double alignedMz = lsMz;
			
			if (annotType > 0) totSequeceIons ++;
			if (bestMzMatch < Double.MAX_VALUE) {
				alignedMz = bestMzMatch;
				spc++;
				if (annotType > 0) {
					matchedSequenceIons ++;
					updatePosHist(bestMzMatch - lsMz, annotType, annotResidueNr);
					// Every background round gets the same shift sign as the real update just
					// made.
					for(int j = 0; j < bgRounds; j++) {
						updateBgPosHist(bestMzMatch - lsMz, annotType, j, annotResidueNr);
					}
				}
			}
			alignedMzs[i] = alignedMz;
		}
		alignedSpectrum = createAlignedSpectrum(alignedMzs,librarySpectrum);
	}
	
	/**
	 * Background round: same scoring as the positional histogram, but with a
	 * random residue number and a random ion direction.
	 * @param bestMzShift
	 * @param annotType
	 * @param bgRound
	 * @param annotResidueNr
	 */
	private void updateBgPosHist(double bestMzShift, int annotType, int bgRound, int annotResidueNr) {
		// Only the shift and the round index come from the arguments; the residue number and
		// direction passed in are replaced by random ones.
		Random r = new Random();
		// Picks a residue from 0 to length - 2. Random.nextInt needs a positive bound, so a
		// one-residue peptide throws here. With length 6 and r 2, an N-terminal pick covers 0 to 2
		// and a C-terminal pick covers 3 to 5.
		annotResidueNr = r.nextInt(bgPosHist[0].length -1);
		
		annotType = CTERMION;
		// About half the rounds become N-terminal.
		if(Math.random() >= 0.5) annotType = NTERMION;
		
		int scoreIncrement = 1;
		// Same sign rule as posHist: a zero shift adds 1, any other shift subtracts 1.
		if (bestMzShift != 0) scoreIncrement = -1;
		
		int start = 0;
		int end = annotResidueNr + 1;
		
		if (annotType == CTERMION) {
			start = bgPosHist[0].length - annotResidueNr - 1;
			end = bgPosHist[0].length;
		}
		for(int j = start; j < end; j++) {
			bgPosHist[bgRound][j] += scoreIncrement;
		}
}
	
	
	/**
	 * Returns the live 2D array, not a copy.
	 */
	public int[][] getBgPosHist() {
		return bgPosHist;
	}

	public void setBgPosHist(int[][] bgPosHist) {
		this.bgPosHist = bgPosHist;
	}

	private PeakList createAlignedSpectrum(double[] alignedMzs, PeakList librarySpectrum) {
		// Re-sorts by aligned m/z, carrying each peak's intensity and annotations from its
		// original index.
		int[] sortedIndices = PrimitiveArrayUtils.sortIndexesUp(alignedMzs);
		
		double[] mzs = new double[sortedIndices.length];
		double[] intensities = new double[sortedIndices.length];
		FragmentAnnotations annots = FragmentAnnotations.newInstance(mzs.length);

		for(int i = 0; i < sortedIndices.length; i++) {
			int j = sortedIndices[i];
			mzs[i] = alignedMzs[j];
			intensities[i] = librarySpectrum.getIntensityAt(j);
			annots.addAnnotationsAtPeakIndex(librarySpectrum.getAnnotationsAt(j), i);
		}
		
		return new PeakListImpl.Builder(mzs).intensities(intensities).annotations(annots).build();
	}
	
	protected double[] getPossibleMzMatches(int annotCharge, int annotType, double lsMz, double lsPrecursorMass,  double deltaMass, int pCharge) {
		
		double[] possibleMzMatches;
		
		// Two candidates for typed peaks, with the shift divided by the annotated charge.
		if (annotType >= 0) {
			possibleMzMatches = new double[2];
			possibleMzMatches[0] = lsMz;
			possibleMzMatches[1] = lsMz + deltaMass/annotCharge;
		} 
		else {
			 // unannotated peaks: the mass shift may be counted multiple times
			int consideredShifts = (int) Math.min(lsPrecursorMass/lsMz, pCharge);
			possibleMzMatches = new double[consideredShifts + 1];
			possibleMzMatches[0] = lsMz;
			for(int j = 1; j < possibleMzMatches.length; j++) {
				possibleMzMatches[j] = lsMz + deltaMass/j;
			}
		}
		Arrays.sort(possibleMzMatches);
		return possibleMzMatches;
	}
	
	protected int[] extractAnnotationInfo(List<FragmentAnnotation> annotationsAtPeakIndex) {
		int[] info = {-1,-1,-1};
		if (annotationsAtPeakIndex.size() > 0) {
			
			// Only the first annotation at a peak is read; its residue number is stored
			// zero-based.
			FragmentAnnotation annotation = annotationsAtPeakIndex.get(0);
			
			// only unmodified, monoisotopic peaks are considered
			if (annotation != null && annotation.c13Number() == 0 && !annotation.getModifications().hasRecord()) {
				
				if (annotation.getIonType().equals(PeptideTypeImpl.P)){
					info[0] = annotation.getCharge();
					info[1] = PRECURSORION;
					info[2] = annotation.getResidueNumber() -1;
				}
				else if (annotation.getIonType().isCtFragment()) {
					info[0] = annotation.getCharge();
					info[1] = CTERMION;
					info[2] = annotation.getResidueNumber() -1;
				}
				else if (annotation.getIonType().isNtFragment()) {
					info[0] = annotation.getCharge();
					info[1] = NTERMION;
					info[2] = annotation.getResidueNumber() -1;
				}
			}
		}
		return info;
	}
	
	protected double getBestMzMatch(double[] possibleMzMatches, double lsMz, double lsInt, double deltaMass, PeakList querySpectrum, double fragmentMzTol) {
		
		double [] queryMzs = querySpectrum.getMzs(null);
		double [] queryIntensities = querySpectrum.getIntensities(null);
		
		double deltaIntMin = Double.MAX_VALUE;
		double bestMzMatch = Double.MAX_VALUE;
		
		
		// Search starts at the shared bound and continues through the sorted candidate windows.
		int i = binarySearchLB;
		int posMzIntervalIdx = 0;
		while ((i < queryMzs.length) && posMzIntervalIdx < possibleMzMatches.length) {
			int upperBound = queryMzs.length;
			int testIncrement = 10;
			// Limits the binary search to the next ten entries when the peak ten ahead is already
			// past the window start; a negative result encodes the insertion point.
			if (i + testIncrement < queryMzs.length && queryMzs[i+testIncrement] > possibleMzMatches[posMzIntervalIdx] - fragmentMzTol) {
				upperBound = i+testIncrement;
			}
			
			i = Arrays.binarySearch(queryMzs, i, upperBound, possibleMzMatches[posMzIntervalIdx] - fragmentMzTol);
			if (i < 0) i = - i - 1;
			
			
			// The bound follows only the first window, and only when its centre is at or below
			// lsMz + deltaMass.
			if (posMzIntervalIdx == 0 && possibleMzMatches[posMzIntervalIdx] <= lsMz + deltaMass) binarySearchLB = i;
			while (i < queryMzs.length && queryMzs[i] <= possibleMzMatches[posMzIntervalIdx] + fragmentMzTol) {
				// Closest intensity to lsInt across all windows wins; a winner within tolerance of
				// lsMz reports lsMz itself, giving a zero shift.
				if (Math.abs(lsInt - queryIntensities[i]) < deltaIntMin) {
					deltaIntMin = Math.abs(lsInt - queryIntensities[i]);
					if (Math.abs(queryMzs[i] - lsMz) <= fragmentMzTol) bestMzMatch = lsMz;
					else bestMzMatch = queryMzs[i];
				}
				i++;
			}
			posMzIntervalIdx++;
		}
		return bestMzMatch;
	}
	
	/**
	 * Adds +1 (unshifted match) or -1 (shifted match) to each residue
	 * position covered by the fragment.
	 * @param bestMzShift
	 * @param annotType
	 * @param annotResidueNr
	 */
	protected void updatePosHist(double bestMzShift, int annotType, int annotResidueNr) {
		// The constructor calls this only for types above 0, so just the C-terminal branch and the
		// N-terminal default are used.
		int scoreIncrement = 1;
		if (bestMzShift != 0) scoreIncrement = -1;
		
		int start = 0;
		int end = annotResidueNr + 1;
		
		if (annotType == CTERMION) {
			start = posHist.length - annotResidueNr - 1;
			end = posHist.length;
		}
		for(int j = start; j < end; j++) {
			posHist[j] += scoreIncrement;
		}
	}
	
	public int getTotSequeceIons() {
		return totSequeceIons;
	}

	public void setTotSequeceIons(int totSequeceIons) {
		this.totSequeceIons = totSequeceIons;
	}

	public int getMatchedSequenceIons() {
		return matchedSequenceIons;
	}

	public void setMatchedSequenceIons(int matchedSequenceIons) {
		this.matchedSequenceIons = matchedSequenceIons;
	}

	public void setAlignedSpectrum(PeakList alignedSpectrum) {
		this.alignedSpectrum = alignedSpectrum;
	}

	public PeakList getAlignedSpectrum() {
		return alignedSpectrum;
	}

	public int getSpc() {
		return spc;
	}

	public void setSpc(int spc) {
		this.spc = spc;
	}

	/**
	 * Returns the live array, so changes made by the caller alter this object's scores.
	 */
	public int[] getPosHist() {
		return posHist;
	}

	public void setPosHist(int[] posHist) {
		this.posHist = posHist;
	}

}
