package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders FileItems by extension, ignoring letter case.
 */
final class FileExtComparator
  implements Comparator
{
  FileExtComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return ((FileItem)paramObject1).getExt().toLowerCase().compareTo(((FileItem)paramObject2).getExt().toLowerCase());
  }
}
