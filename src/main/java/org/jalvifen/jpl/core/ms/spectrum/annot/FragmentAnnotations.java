package org.jalvifen.jpl.core.ms.spectrum.annot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment annotations of a peak list, by peak index.
 */
public class FragmentAnnotations implements Serializable {

	private static final long serialVersionUID = 4836520390197431252L;

	private final Map<Integer, List<FragmentAnnotation>> annotations;

	private FragmentAnnotations(int peakCount) {
		annotations = new HashMap<Integer, List<FragmentAnnotation>>();
	}

	/**
	 * @param peakCount the number of peaks of the annotated list (the annotations are stored
	 *            sparsely, only for the peaks that have some)
	 */
	public static FragmentAnnotations newInstance(int peakCount) {
		return new FragmentAnnotations(peakCount);
	}

	/**
	 * Adds the given annotations to those of the peak at index.
	 */
	public void addAnnotationsAtPeakIndex(List<FragmentAnnotation> annots, int index) {
		if (annots.isEmpty())
			return;
		List<FragmentAnnotation> list = annotations.get(index);
		if (list == null) {
			list = new ArrayList<FragmentAnnotation>();
			annotations.put(index, list);
		}
		list.addAll(annots);
	}

	/**
	 * @return the annotations of the peak at index, empty if none
	 */
	public List<FragmentAnnotation> getAnnotationsAtPeakIndex(int index) {
		List<FragmentAnnotation> list = annotations.get(index);
		if (list == null)
			return Collections.emptyList();
		return Collections.unmodifiableList(list);
	}
}
