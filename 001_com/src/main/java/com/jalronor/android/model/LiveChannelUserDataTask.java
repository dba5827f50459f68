/*
 * Fetches the user's synced channel data as JSON and, only when the reply carries status 0, saves
 * it to the user data file and reloads the manager's user live data.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONObject;

final class LiveChannelUserDataTask
  implements Runnable
{
  final LiveChannelManager manager;

  LiveChannelUserDataTask(LiveChannelManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    // The request runs on the calling thread, and its URL is built from the current user ID.
    JSONObject reply = HttpRequest.httpRequestJSONObject(ServerSettings.getSyncChannelUrl(ServerSettings.getUserID()));
    // A missing reply, a missing status or an unparsable status leave status at -1, so nothing is
    // saved.
    int status = -1;
    if (reply != null) {
      try
      {
        if (reply.has("status")) {
          status = Utility.parseInt(reply.get("status"));
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (status == 0)
    {
      // The whole reply object is written to the file before the manager reloads from it.
      Utility.saveFile(LiveChannelManager.getUserDataFilePath(), reply.toString());
      manager.initUserLiveData();
    }
  }
}
