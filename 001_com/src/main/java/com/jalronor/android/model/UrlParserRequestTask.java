/*
 * Runnable that starts the source info request for the manager's data source, with the manager as
 * receiver and tag 0.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

final class UrlParserRequestTask
  implements Runnable
{
  final WebVideoUrlParserManager manager;

  UrlParserRequestTask(WebVideoUrlParserManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    try
    {
      String url = null;
      if (manager.dataSource != null)
      {
        // A positive episode id selects the episode-id URL; otherwise the URL is built from the
        // collection id and episode.
        if (manager.dataSource.getEpisodeId() > 0) {
          url = ServerSettings.getSourceInfo3Url(manager.dataSource.getEpisodeId());
        } else {
          url = ServerSettings.getSourceInfoUrl(manager.dataSource.getCollectionId(), manager.dataSource.getEpisode());
        }
      }
      // With no URL, the callback gets request-complete, failed and complete in that order, so it
      // still sees a finished parse.
      if ((Utility.stringIsEmpty(url)) && (manager.managerCallback != null))
      {
        manager.managerCallback.urlParserRequestComplete(null, null);
        manager.managerCallback.urlParserFailed(manager.dataSource, null);
        manager.managerCallback.urlParserComplete(manager.dataSource);
      }
      else
      {
        WebDataApi.requestSourceInfo(url, manager, Integer.valueOf(0));
      }
    }
    catch (Exception e) {}
  }
}
