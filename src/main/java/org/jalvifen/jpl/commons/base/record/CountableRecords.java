package org.jalvifen.jpl.commons.base.record;

import java.util.Set;

/**
 * Records counted by key.
 */
public interface CountableRecords<T> {

	/**
	 * @return true if at least one record is counted
	 */
	boolean hasRecord();

	/**
	 * @return the count of the record, 0 if absent
	 */
	int getCount(T record);

	/**
	 * @return the distinct records
	 */
	Set<T> getRecords();
}
