package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.JsonParser;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

import org.json.JSONObject;

/**
 * Updates the favorite entry for one web video from fresh details, or from the cached copy when
 * the request fails.
 */
final class WebVideoFavoriteRequest
  implements AsyncRequest
{
  final int webVideoId;
  final String key;
  final boolean flag;

  WebVideoFavoriteRequest(int paramInt, String paramString, boolean paramBoolean)
  {
    webVideoId = paramInt;
    key = paramString;
    flag = paramBoolean;
  }
  
  @Override
  public final void RequestComplete(Object paramObject1, Object paramObject2)
  {
    // Both the request tag and the returned id must equal webVideoId; replies for any other video
    // are ignored.
    if ((((Integer)paramObject1).intValue() == webVideoId) && (paramObject2 != null) && ((paramObject2 instanceof WebVideoInfo)))
    {
      paramObject1 = (WebVideoInfo)paramObject2;
      if (((WebVideoInfo)paramObject1).id == webVideoId) {
        MyFavorite.insertFavoriteWithVideoInfo((WebVideoInfo)paramObject1, flag);
      }
    }
  }
  
  @Override
  public final void RequestError(Object paramObject, int paramInt, String paramString)
  {
    // Errors for other videos are ignored.
    if (((Integer)paramObject).intValue() != webVideoId) {
      return;
    }
    // fall back to the cached copy when the request fails
    paramObject = JsonParser.parseJSONObject(AppHelper.escapeControlChars(CacheManager.readCache(key, CacheType.WebVideoData, false)));
    // The cached text must parse to a JSONObject whose id matches before flag is applied.
    if ((paramObject != null) && ((paramObject instanceof JSONObject)))
    {
      paramObject = WebVideoInfo.parseJson((JSONObject)paramObject);
      if (((WebVideoInfo)paramObject).id != webVideoId) {
        return;
      }
      MyFavorite.insertFavoriteWithVideoInfo((WebVideoInfo)paramObject, flag);
    }
  }
}
