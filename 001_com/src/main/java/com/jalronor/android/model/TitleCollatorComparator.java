/*
 * Orders title strings case-insensitively with the default locale's Collator; null or empty titles
 * sort ahead of non-empty ones.
 */
package com.jalronor.android.model;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class TitleCollatorComparator implements Comparator {
    final PlayList playList;

    TitleCollatorComparator(PlayList playList) {
        this.playList = playList;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String t1 = (String) o1;
        String t2 = (String) o2;
        if (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2)) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            return collator.compare(t1.toLowerCase(), t2.toLowerCase());
        }
        // Only reached when one or both titles are empty: both empty returns 0, only t1 empty
        // returns -1, only t2 empty returns 1.
        return TextUtils.isEmpty(t1) ? (TextUtils.isEmpty(t2) ? 0 : -1) : 1;
    }
}
