package org.jalvifen.jpl.commons.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An Iterable whose iterator can also hand its next entries over as a list.
 */
public interface ExtraIterable<T> extends Iterable<T> {

	@Override
	AbstractExtraIterator<T> iterator();

	/**
	 * Iterator that can collect its next entries into a list.
	 */
	public static abstract class AbstractExtraIterator<T> implements Iterator<T> {

		/**
		 * @param max the maximum number of entries to collect
		 * @return the next entries, at most max
		 */
		public List<T> nextToList(int max) {
			List<T> list = new ArrayList<T>();
			while (list.size() < max && hasNext()) {
				list.add(next());
			}
			return list;
		}

		/**
		 * @return all the remaining entries
		 */
		public List<T> nextToList() {
			return nextToList(Integer.MAX_VALUE);
		}
	}
}
