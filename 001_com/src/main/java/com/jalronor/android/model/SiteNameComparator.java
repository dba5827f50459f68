package com.jalronor.android.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders Downloading items by the name of the site they were downloaded from; items with no
 * known site sort last.
 */
final class SiteNameComparator
  implements Comparator
{
  SiteNameComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    Site s1 = Downloading.getDownloadSite((Downloading)o1);
    Site s2 = Downloading.getDownloadSite((Downloading)o2);
    String n1 = (s1 == null) ? null : s1.name;
    String n2 = (s2 == null) ? null : s2.name;
    if (n1 == null || n2 == null) {
      return (n1 == null ? 1 : 0) - (n2 == null ? 1 : 0);
    }
    return Collator.getInstance(Locale.getDefault()).compare(n1.toLowerCase(), n2.toLowerCase());
  }
}
