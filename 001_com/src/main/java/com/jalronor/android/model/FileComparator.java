package com.jalronor.android.model;

import java.io.File;
import java.util.Comparator;

/**
 * Adapts FileItem.compare to a Comparator over File objects.
 */
final class FileComparator
  implements Comparator
{
  FileComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return FileItem.compare((File)paramObject1, (File)paramObject2);
  }
}
