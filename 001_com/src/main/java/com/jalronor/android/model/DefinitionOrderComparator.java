/*
 * Orders VideoDefinition enum values from highest ordinal to lowest, so constants declared later
 * in the enum sort first.
 */
package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;

import java.util.Comparator;

final class DefinitionOrderComparator implements Comparator {
	
    final ParsePlayItem parseItem;
    
	DefinitionOrderComparator(ParsePlayItem parseItem) {
		this.parseItem = parseItem;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		VideoDefinition d1 = (VideoDefinition) o1;
		VideoDefinition d2 = (VideoDefinition) o2;
		// Ordinals 1 and 3 give 3 - 1 = 2, so the value with ordinal 3 comes first.
		return d2.ordinal() - d1.ordinal();
	}
}
