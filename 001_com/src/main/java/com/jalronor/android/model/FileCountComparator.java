/*
 * Orders FileItem objects by ascending FileCount, returning -1, 0 or 1 from explicit comparisons;
 * equal counts compare as 0.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class FileCountComparator
  implements Comparator
{
  FileCountComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    FileItem f1 = (FileItem)o1;
    FileItem f2 = (FileItem)o2;
    if (f1.FileCount > f2.FileCount) {
      return 1;
    }
    if (f1.FileCount < f2.FileCount) {
      return -1;
    }
    return 0;
  }
}
