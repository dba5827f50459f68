/*
 * Orders site-name strings by the index WebVideoSourceOrder.getSiteIndex gives each, lowest index
 * first.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class SiteOrderComparator implements Comparator {
	
    final ParsePlayItem parseItem;
    
	SiteOrderComparator(ParsePlayItem parseItem) {
		this.parseItem = parseItem;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		String s1 = (String) o1;
		String s2 = (String) o2;
		// Indexes 4 and 1 give 3, so the second name sorts first.
		return WebVideoSourceOrder.getSiteIndex(s1) - WebVideoSourceOrder.getSiteIndex(s2);
	}
}
