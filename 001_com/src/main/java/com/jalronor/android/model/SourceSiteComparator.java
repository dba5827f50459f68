/*
 * Orders site names by the index WebVideoSourceOrder assigns them, lower index first; the play
 * item is unused.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class SourceSiteComparator
  implements Comparator
{
  SourceSiteComparator(WebVideoPlayItem playItem) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    return WebVideoSourceOrder.getSiteIndex((String)o1) - WebVideoSourceOrder.getSiteIndex((String)o2);
  }
}
