package org.jalvifen.jpl.commons.base.record;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts the occurrences of records, in the order they were first recorded.
 *
 * @param <T> the type of the records
 */
public class RecordsCount<T> implements CountableRecords<T>, Serializable {

	private static final long serialVersionUID = -4311734521880532907L;

	private final Map<T, Integer> counts = new LinkedHashMap<T, Integer>();

	private RecordsCount() {
	}

	public static <T> RecordsCount<T> newInstance() {
		return new RecordsCount<T>();
	}

	/**
	 * Counts one more occurrence of the record.
	 */
	public void plusplus(T record) {
		add(record, 1);
	}

	/**
	 * Adds count occurrences of the record.
	 */
	public void add(T record, int count) {
		counts.put(record, getCount(record) + count);
	}

	@Override
	public int getCount(T record) {
		final Integer count = counts.get(record);
		return (count == null) ? 0 : count;
	}

	@Override
	public boolean hasRecord() {
		return !counts.isEmpty();
	}

	@Override
	public Set<T> getRecords() {
		return counts.keySet();
	}

	@Override
	public String toString() {
		return counts.toString();
	}
}
