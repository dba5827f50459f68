/*
 * Orders FileItem objects by extension, lowercasing both extensions before compareTo so letter
 * case is ignored.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class FileExtComparator
  implements Comparator
{
  FileExtComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    return ((FileItem)o1).getExt().toLowerCase().compareTo(((FileItem)o2).getExt().toLowerCase());
  }
}
