/*
 * Orders WebVideoCollection objects by num, low to high when ascending is true and high to low
 * otherwise.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class CollectionIndexComparator implements Comparator {
	
	final boolean ascending;
	
	CollectionIndexComparator(boolean ascending) {
		this.ascending = ascending;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		WebVideoCollection w1 = (WebVideoCollection) o1;
		WebVideoCollection w2 = (WebVideoCollection) o2;
		// Descending example: nums 3 and 5 return 1, so 5 sorts before 3.
		return ascending ? w1.num <= w2.num ? w1.num < w2.num ? -1 : 0 : 1
				: w1.num <= w2.num ? w1.num < w2.num ? 1 : 0 : -1;
	}

}
