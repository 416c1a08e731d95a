package org.jalvifen.jpl.commons.base.mem;

/**
 * Estimates how many objects fit in memory by measuring the heap used while a block of objects is
 * loaded: call {@link #start()}, load the objects, then {@link #stop(int)} with their number.
 */
public class ObjectSizeEstimator {

	/** Part of the free heap that the loaded objects may take. */
	private static final double FREE_HEAP_RATIO = 0.5;

	/** Heap growth needed before a measure is trusted. */
	private static final long MIN_MEASURED_BYTES = 1L << 20;

	private final Runtime runtime = Runtime.getRuntime();
	private long startUsedMemory;
	private double bytesPerObject = -1;

	private ObjectSizeEstimator() {
	}

	public static ObjectSizeEstimator newInstance() {
		return new ObjectSizeEstimator();
	}

	/**
	 * @return true if a file of this length could not be held whole in the allowed part of the
	 *         free heap
	 */
	public boolean isBeyondMemoryCap(long fileLength) {
		return fileLength > getAllowedMemory();
	}

	/**
	 * Starts the measure of the heap used by the objects loaded from now on.
	 */
	public void start() {
		startUsedMemory = usedMemory();
	}

	/**
	 * @return true if the heap has grown enough since {@link #start()} for a reliable estimate
	 */
	public boolean isSufficientDataForEstimation() {
		return usedMemory() - startUsedMemory >= MIN_MEASURED_BYTES;
	}

	/**
	 * Ends the measure and learns the bytes per object.
	 *
	 * @param objectCount the number of objects loaded since {@link #start()}
	 */
	public void stop(int objectCount) {
		final long used = usedMemory() - startUsedMemory;
		// a collection during the measure can make the growth meaningless
		if (objectCount > 0 && used > 0) {
			bytesPerObject = (double) used / objectCount;
		}
	}

	/**
	 * @return the number of objects that fit in the allowed part of the free heap, or
	 *         Integer.MAX_VALUE if no size has been learnt
	 */
	public int getMaxObjectNumber() {
		if (bytesPerObject <= 0) {
			return Integer.MAX_VALUE;
		}
		return (int) Math.max(1, Math.min(Integer.MAX_VALUE, getAllowedMemory() / bytesPerObject));
	}

	private long usedMemory() {
		return runtime.totalMemory() - runtime.freeMemory();
	}

	private long getAllowedMemory() {
		return (long) ((runtime.maxMemory() - usedMemory()) * FREE_HEAP_RATIO);
	}
}
