package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Takes a refreshed WebVideoList, passes it to the listener, then writes changed labels, names and
 * icons back to the stored videos and sends change notifications.
 */
final class WebVideoRefreshCallback
  implements AsyncRequest
{
  final WebVideoContext.OnLoadContextListener listener;
  final String event;

  WebVideoRefreshCallback(WebVideoContext paramWebVideoContext, WebVideoContext.OnLoadContextListener paramOnLoadContextListener, String paramString)
  {
    listener = paramOnLoadContextListener;
    event = paramString;
  }
  
  @Override
  public final void RequestComplete(Object paramObject1, Object paramObject2)
  {
    if ((paramObject2 != null) && ((paramObject2 instanceof WebVideoList)))
    {
      // The listener gets the list before any stored video is updated.
      if (listener != null) {
        listener.OnLoadSuccess(paramObject2);
      }
      ArrayList localArrayList = ((WebVideoList)paramObject2).videos;
      if ((localArrayList != null) && (localArrayList.size() > 0))
      {
        boolean playRecordChanged = false;
        boolean favoriteChanged = false;
        WebVideo playRecordVideo = null;
        WebVideo favoriteVideo = null;
        for (WebVideo localWebVideo : (ArrayList<WebVideo>)localArrayList)
        {
          if (localWebVideo == null) {
            continue;
          }
          WebVideo savedWebVideo = WebVideo.getWebVideoById(localWebVideo.id);
          // Videos with no stored copy are skipped, so nothing is saved or notified for them.
          if (savedWebVideo == null) {
            continue;
          }
          // -1: unchanged, 0: label changed, 1: name or icon changed
          int changeType = -1;
          // An empty incoming label never counts as a change. When the label changed, name and
          // icon are not written and changeType stays 0.
          if ((!Utility.stringIsEmpty(localWebVideo.label)) && (!localWebVideo.label.equals(savedWebVideo.label)))
          {
            changeType = 0;
            WebVideo.update(localWebVideo);
          }
          boolean nameChanged = (!Utility.stringIsEmpty(localWebVideo.name)) && (!localWebVideo.name.equals(savedWebVideo.name));
          boolean iconChanged = (!Utility.stringIsEmpty(localWebVideo.icon)) && (!localWebVideo.icon.equals(savedWebVideo.icon));
          if ((changeType != 0) && ((nameChanged) || (iconChanged)))
          {
            // The field that did not change is filled from the stored copy, so updateNameandIcon
            // keeps its saved value.
            if (!nameChanged) {
              localWebVideo.name = savedWebVideo.name;
            }
            if (!iconChanged) {
              localWebVideo.icon = savedWebVideo.icon;
            }
            WebVideo.updateNameandIcon(localWebVideo.id, localWebVideo.name, localWebVideo.icon);
            changeType = 1;
          }
          if (changeType >= 0)
          {
            // Each lookup runs at most once per refresh, and only after some video has changed.
            if (playRecordVideo == null) {
              playRecordVideo = WebVideo.getLocalRecordWebVideoInfo(-99);
            }
            if (favoriteVideo == null) {
              favoriteVideo = WebVideo.getLocalRecordWebVideoInfo(-98);
            }
            if ((playRecordVideo != null) && (localWebVideo.id == playRecordVideo.id)) {
              playRecordChanged = true;
            }
            if ((favoriteVideo != null) && (localWebVideo.id == favoriteVideo.id)) {
              favoriteChanged = true;
            }
            if (changeType == 0) {
              localWebVideo.updateTime = new Date(System.currentTimeMillis());
            }
            if ("notify_singlewebvideo_changed".equals(event))
            {
              // In the single-video notification, an empty name or icon means that field did not
              // change.
              if (!nameChanged) {
                localWebVideo.name = "";
              }
              if (!iconChanged) {
                localWebVideo.icon = "";
              }
              ObserverManager.getInstance().notify(event, Integer.valueOf(changeType), localWebVideo);
            }
          }
        }
        // These go out once per refresh, after the loop, however many videos matched.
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
  public final void RequestError(Object paramObject, int paramInt, String paramString) {}
}
