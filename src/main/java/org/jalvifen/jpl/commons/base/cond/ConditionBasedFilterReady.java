package org.jalvifen.jpl.commons.base.cond;

/**
 * An object that keeps only the entries satisfying a condition.
 */
public interface ConditionBasedFilterReady<T> {

	void setCondition(Condition<T> condition);
}
