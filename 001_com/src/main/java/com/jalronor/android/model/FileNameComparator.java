/*
 * Orders FileItem objects by lowercased file name, using a Collator for the default locale so the
 * order follows that locale's rules.
 */
package com.jalronor.android.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileNameComparator
  implements Comparator
{
  FileNameComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    FileItem f1 = (FileItem)o1;
    FileItem f2 = (FileItem)o2;
    // A null item or a null name gives -1 in either argument order, so such a pair never compares
    // as equal.
    if ((f1 == null) || (f2 == null) || (f1.getFileName() == null) || (f2.getFileName() == null)) {
      return -1;
    }
    return Collator.getInstance(Locale.getDefault()).compare(f1.getFileName().toLowerCase(), f2.getFileName().toLowerCase());
  }
}
