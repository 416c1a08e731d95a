package org.jalvifen.jpl.commons.base.mem;

/**
 * An object that can test the memory its loaded entries take.
 */
public interface MemoryEstimatorReady {

	void enableMemoryTest(boolean enable);
}
