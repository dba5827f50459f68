/*
 * Orders VideoDefinition values by descending ordinal, so the constant declared last sorts first;
 * the constructor argument is ignored.
 */
package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;

import java.util.Comparator;

final class DefinitionComparator
  implements Comparator
{
  DefinitionComparator(WebVideoPlayItem playItem) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    return ((VideoDefinition)o2).ordinal() - ((VideoDefinition)o1).ordinal();
  }
}
