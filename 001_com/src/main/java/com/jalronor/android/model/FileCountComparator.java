package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders FileItems by FileCount, fewest first; equal counts compare as 0.
 */
final class FileCountComparator
  implements Comparator
{
  FileCountComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (FileItem)paramObject1;
    paramObject2 = (FileItem)paramObject2;
    if (((FileItem)paramObject1).FileCount > ((FileItem)paramObject2).FileCount) {
      return 1;
    }
    if (((FileItem)paramObject1).FileCount < ((FileItem)paramObject2).FileCount) {
      return -1;
    }
    return 0;
  }
}
