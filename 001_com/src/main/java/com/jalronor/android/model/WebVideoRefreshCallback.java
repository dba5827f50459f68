/*
 * Handles a refreshed web video list: the listener gets the whole result first, then each video
 * already saved locally is compared with its saved copy and changes are written back. Changed
 * videos are announced one by one only for the single-video event, and one play-record or favorite
 * notification follows when a changed video matches the local record fetched for it. Errors are
 * ignored.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Date;

final class WebVideoRefreshCallback
  implements AsyncRequest
{
  final WebVideoContext.OnLoadContextListener listener;
  final String event;

  /**
   * The context argument is not kept.
   */
  WebVideoRefreshCallback(WebVideoContext context, WebVideoContext.OnLoadContextListener listener, String event)
  {
    this.listener = listener;
    this.event = event;
  }
  
  @Override
  public final void RequestComplete(Object tag, Object result)
  {
    if ((result != null) && ((result instanceof WebVideoList)))
    {
      if (listener != null) {
        listener.OnLoadSuccess(result);
      }
      ArrayList videos = ((WebVideoList)result).videos;
      if ((videos != null) && (videos.size() > 0))
      {
        boolean playRecordChanged = false;
        boolean favoriteChanged = false;
        WebVideo playRecordVideo = null;
        WebVideo favoriteVideo = null;
        for (WebVideo webVideo : (ArrayList<WebVideo>)videos)
        {
          if (webVideo == null) {
            continue;
          }
          WebVideo savedWebVideo = WebVideo.getWebVideoById(webVideo.id);
          // Only videos already stored locally are compared; unknown ids are skipped.
          if (savedWebVideo == null) {
            continue;
          }
          // -1: unchanged, 0: label changed, 1: name or icon changed
          int changeType = -1;
          // A label change takes precedence: the name and icon branch below is skipped for it, so
          // a video with a new label and a new name is saved through update only.
          if ((!Utility.stringIsEmpty(webVideo.label)) && (!webVideo.label.equals(savedWebVideo.label)))
          {
            changeType = 0;
            WebVideo.update(webVideo);
          }
          boolean nameChanged = (!Utility.stringIsEmpty(webVideo.name)) && (!webVideo.name.equals(savedWebVideo.name));
          boolean iconChanged = (!Utility.stringIsEmpty(webVideo.icon)) && (!webVideo.icon.equals(savedWebVideo.icon));
          if ((changeType != 0) && ((nameChanged) || (iconChanged)))
          {
            // Unchanged fields are copied from the saved video so the update writes the saved
            // value instead of an empty or equal incoming one; for example a new icon alone keeps
            // the saved name.
            if (!nameChanged) {
              webVideo.name = savedWebVideo.name;
            }
            if (!iconChanged) {
              webVideo.icon = savedWebVideo.icon;
            }
            WebVideo.updateNameandIcon(webVideo.id, webVideo.name, webVideo.icon);
            changeType = 1;
          }
          if (changeType >= 0)
          {
            // The records fetched with -99 and -98 are looked up at most once per reply, and only
            // after some video changed.
            if (playRecordVideo == null) {
              playRecordVideo = WebVideo.getLocalRecordWebVideoInfo(-99);
            }
            if (favoriteVideo == null) {
              favoriteVideo = WebVideo.getLocalRecordWebVideoInfo(-98);
            }
            if ((playRecordVideo != null) && (webVideo.id == playRecordVideo.id)) {
              playRecordChanged = true;
            }
            if ((favoriteVideo != null) && (webVideo.id == favoriteVideo.id)) {
              favoriteChanged = true;
            }
            if (changeType == 0) {
              webVideo.updateTime = new Date(System.currentTimeMillis());
            }
            if ("notify_singlewebvideo_changed".equals(event))
            {
              if (!nameChanged) {
                // For this event an unchanged name or icon is blanked before notifying, so
                // observers see only the changed fields; the database was already updated above.
                webVideo.name = "";
              }
              if (!iconChanged) {
                webVideo.icon = "";
              }
              // The payload carries changeType 0 for a label change or 1 for a name or icon
              // change.
              ObserverManager.getInstance().notify(event, Integer.valueOf(changeType), webVideo);
            }
          }
        }
        // Sent once after the loop, however many matching videos changed.
        if (playRecordChanged) {
          ObserverManager.getInstance().notify("notify_webvideoplayposition_changed", "notifyed", null);
        }
        if (favoriteChanged) {
          ObserverManager.getInstance().notify("notify_myfavorite_changed", "notifyed", null);
        }
      }
    }
  }
  
  @Override
  public final void RequestError(Object tag, int errorCode, String errorString) {}
}
