/*
 * Runs a list of peak-list transformers as one transformer, where each processor receives the
 * output of the one before it.
 */
package org.jalvifen.jpl.core.ms.spectrum.filter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections15.Transformer;
import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * A chain of peak-list processors (filters, intensity transformers) applied in the order added.
 */
public class SpectrumProcessorManager implements Transformer<PeakList, PeakList> {

	private final List<Transformer<PeakList, PeakList>> processors = new ArrayList<Transformer<PeakList, PeakList>>();

	public void add(Transformer<PeakList, PeakList> processor) {
		processors.add(processor);
	}

	@Override
	public PeakList transform(PeakList peakList) {
		// The order of the add calls is the order in which the processors run, because a later
		// filter sees only the peaks an earlier one kept; with no processor added, the input list
		// is returned unchanged.
		for (Transformer<PeakList, PeakList> processor : processors)
			peakList = processor.transform(peakList);
		return peakList;
	}
}
