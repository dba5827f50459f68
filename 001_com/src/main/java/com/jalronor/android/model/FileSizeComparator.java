/*
 * Orders FileItem objects by ascending FileSize, returning -1, 0 or 1 from explicit comparisons
 * instead of subtracting.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class FileSizeComparator
  implements Comparator
{
  FileSizeComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    FileItem f1 = (FileItem)o1;
    FileItem f2 = (FileItem)o2;
    if (f1.FileSize > f2.FileSize) {
      return 1;
    }
    if (f1.FileSize < f2.FileSize) {
      return -1;
    }
    return 0;
  }
}
