package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders FileItems by FileSize, smallest first; equal sizes compare as 0.
 */
final class FileSizeComparator
  implements Comparator
{
  FileSizeComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (FileItem)paramObject1;
    paramObject2 = (FileItem)paramObject2;
    if (((FileItem)paramObject1).FileSize > ((FileItem)paramObject2).FileSize) {
      return 1;
    }
    if (((FileItem)paramObject1).FileSize < ((FileItem)paramObject2).FileSize) {
      return -1;
    }
    return 0;
  }
}
