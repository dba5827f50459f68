package com.jalronor.android.model;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONObject;

/**
 * Fetches the user's synced channel data. Only when the reply has status 0 is it saved to the user
 * data file and reloaded.
 */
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
    JSONObject localJSONObject = HttpRequest.httpRequestJSONObject(ServerSettings.getSyncChannelUrl(ServerSettings.getUserID()));
    // A missing reply, a missing status or an unparsable status leave i at -1, so nothing is
    // saved.
    int i = -1;
    if (localJSONObject != null) {
      try
      {
        if (localJSONObject.has("status")) {
          i = Utility.parseInt(localJSONObject.get("status"));
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    if (i == 0)
    {
      Utility.saveFile(LiveChannelManager.getUserDataFilePath(), localJSONObject.toString());
      manager.initUserLiveData();
    }
  }
}
