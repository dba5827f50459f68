package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders site names by their WebVideoSourceOrder index, lowest index first.
 */
final class SourceSiteComparator
  implements Comparator
{
  SourceSiteComparator(WebVideoPlayItem paramWebVideoPlayItem) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (String)paramObject1;
    return WebVideoSourceOrder.getSiteIndex((String)paramObject1) - WebVideoSourceOrder.getSiteIndex((String)paramObject2);
  }
}
