package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;

import java.util.Comparator;

/**
 * Sorts VideoDefinition values by descending ordinal, so the last declared constant comes first.
 */
final class DefinitionComparator
  implements Comparator
{
  DefinitionComparator(WebVideoPlayItem paramWebVideoPlayItem) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return ((VideoDefinition)paramObject2).ordinal() - ((VideoDefinition)paramObject1).ordinal();
  }
}
