package com.jalronor.android.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders FileItems by file name, using the collation rules of the default locale.
 */
final class FileNameComparator
  implements Comparator
{
  FileNameComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (FileItem)paramObject1;
    paramObject2 = (FileItem)paramObject2;
    if ((paramObject1 == null) || (paramObject2 == null) || (((FileItem)paramObject1).getFileName() == null) || (((FileItem)paramObject2).getFileName() == null)) {
      return -1;
    }
    // Both names are lower-cased first, so letter case never decides the order.
    return Collator.getInstance(Locale.getDefault()).compare(((FileItem)paramObject1).getFileName().toLowerCase(), ((FileItem)paramObject2).getFileName().toLowerCase());
  }
}
