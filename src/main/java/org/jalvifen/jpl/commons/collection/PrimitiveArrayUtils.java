package org.jalvifen.jpl.commons.collection;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Utilities on arrays of primitives.
 */
public final class PrimitiveArrayUtils {

	private PrimitiveArrayUtils() {
	}

	/**
	 * Returns the indices that sort the values ascending; equal values keep their index order.
	 * For {3, 1, 2} it gives {1, 2, 0}.
	 *
	 * @param values the values, left unchanged
	 * @return the indices of the values from the smallest to the greatest
	 */
	public static int[] sortIndexesUp(final double[] values) {
		final Integer[] boxed = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			boxed[i] = i;
		}
		// object sort is a stable merge sort, so ties keep their index order
		Arrays.sort(boxed, new Comparator<Integer>() {
			@Override
			public int compare(Integer i1, Integer i2) {
				return Double.compare(values[i1], values[i2]);
			}
		});
		final int[] indices = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			indices[i] = boxed[i];
		}
		return indices;
	}
}
