/*
 * Orders File objects by delegating each pair to FileItem.compare; the comparator holds no state.
 */
package com.jalronor.android.model;

import java.io.File;
import java.util.Comparator;

final class FileComparator
  implements Comparator
{
  FileComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    return FileItem.compare((File)o1, (File)o2);
  }
}
