package org.jalvifen.jpl.io.ms;

import java.io.Serializable;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;

/**
 * A spectrum as read from a file: its peak list with a scan number, a title and a comment.
 */
public interface MassSpectrum extends Serializable {

	PeakList getPeakList();

	String getComment();

	String getTitle();

	int getScanNum();
}
