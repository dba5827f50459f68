/*
 * Adds a web video to favorites once its info is available: from the request result on success, or
 * from cached web video data on error. Both paths store the favorite only when the tag and the
 * parsed id equal the expected id.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.JsonParser;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

import org.json.JSONObject;

final class WebVideoFavoriteRequest
  implements AsyncRequest
{
  final int webVideoId;
  final String key;
  /**
   * Passed through unchanged to MyFavorite.insertFavoriteWithVideoInfo.
   */
  final boolean userDataSync;

  WebVideoFavoriteRequest(int webVideoId, String key, boolean userDataSync)
  {
    this.webVideoId = webVideoId;
    this.key = key;
    this.userDataSync = userDataSync;
  }
  
  @Override
  public final void RequestComplete(Object tag, Object result)
  {
    // The tag must be an Integer; a reply tagged for another video is ignored.
    if ((((Integer)tag).intValue() == webVideoId) && (result != null) && ((result instanceof WebVideoInfo)))
    {
      WebVideoInfo info = (WebVideoInfo)result;
      if (info.id == webVideoId) {
        MyFavorite.insertFavoriteWithVideoInfo(info, userDataSync);
      }
    }
  }
  
  @Override
  public final void RequestError(Object tag, int errorCode, String errorString)
  {
    if (((Integer)tag).intValue() != webVideoId) {
      return;
    }
    // fall back to the cached copy when the request fails
    Object cached = JsonParser.parseJSONObject(AppHelper.escapeControlChars(CacheManager.readCache(key, CacheType.WebVideoData, false)));
    // The cached text must parse to a JSONObject whose id matches before the favorite is stored.
    if ((cached != null) && ((cached instanceof JSONObject)))
    {
      WebVideoInfo info = WebVideoInfo.parseJson((JSONObject)cached);
      if (info.id != webVideoId) {
        return;
      }
      MyFavorite.insertFavoriteWithVideoInfo(info, userDataSync);
    }
  }
}
