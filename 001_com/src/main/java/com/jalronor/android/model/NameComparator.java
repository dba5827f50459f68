package com.jalronor.android.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders Downloading items by name, using the collation rules of the default locale.
 */
final class NameComparator
  implements Comparator
{
  NameComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    Downloading dl1 = (Downloading)o1;
    Downloading dl2 = (Downloading)o2;
    boolean noName1 = (dl1 == null) || (dl1.name == null);
    boolean noName2 = (dl2 == null) || (dl2.name == null);
    if (noName1 || noName2) {
      return (noName1 == noName2) ? 0 : (noName1 ? -1 : 1);
    }
    return Collator.getInstance(Locale.getDefault()).compare(dl1.name.toLowerCase(), dl2.name.toLowerCase());
  }
}
