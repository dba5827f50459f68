/*
 * Orders WebVideoCondition objects by conditionIndex in the direction fixed at construction; equal
 * indexes return 0.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class ConditionIndexComparator implements Comparator {
	
	final boolean ascending;
	
	ConditionIndexComparator(boolean ascending) {
		this.ascending = ascending;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		WebVideoCondition c1 = (WebVideoCondition) o1;
		WebVideoCondition c2 = (WebVideoCondition) o2;
        if (ascending) {
            if (c1.conditionIndex <= c2.conditionIndex)
                return c1.conditionIndex < c2.conditionIndex ? -1 : 0;
            else
                return 1;
        } else {        	
            // Descending mirrors the signs: indexes 2 and 7 return 1, so 7 sorts ahead of 2.
            if (c1.conditionIndex <= c2.conditionIndex)
                return c1.conditionIndex < c2.conditionIndex ? 1 : 0;
            else
                return -1;
        }
	}
}
