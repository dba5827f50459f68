/*
 * Orders strings case-insensitively by the default locale's collation, putting null or empty
 * strings first.
 */
package com.belnovio.android.util;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class LocaleStringComparator implements Comparator {
	@Override
	public final int compare(Object s1, Object s2) {
		String lhs = ((String)s1);
		String rhs = ((String)s2);
		// For example, ("", "b") gives -1, ("b", "") gives 1, and two empty strings give 0.
		return !TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs) ? Collator.getInstance(Locale.getDefault()).compare(lhs.toLowerCase(), rhs.toLowerCase()) : (TextUtils.isEmpty(lhs) ? (TextUtils.isEmpty(rhs) ? 0 : -1) : 1);
	}
}
