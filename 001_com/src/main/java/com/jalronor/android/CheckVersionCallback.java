/*
 * Handles the reply to a version check. A string body is parsed as JSON, and any "upgrade" object
 * is passed to UpgradeHandler.checkUpgrade. A request error posts an error toast instead. Progress
 * is hidden on both paths whenever an activity is present.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

import org.json.JSONObject;

final class CheckVersionCallback implements AsyncRequest {
   final MRBaseActivity activity;

   CheckVersionCallback(MRBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void RequestComplete(Object context, Object rawData) {
      // Stays false when the body is not a string, is not a JSON object, lacks "upgrade" or fails
      // to parse, so each of those cases ends in the already-latest toast.
      boolean hasUpgrade = false;
      if(rawData != null && rawData instanceof String) {
         try {
            Object obj = JsonParser.parseJSONObject((String)rawData);
            if(obj instanceof JSONObject) {
               JSONObject jsonObj = (JSONObject)obj;
               if(jsonObj.has("upgrade")) {
                  hasUpgrade = UpgradeHandler.checkUpgrade(jsonObj.getJSONObject("upgrade"), true);
               }
            }
         } catch (Exception e) {
         }
      }

      if(activity != null) {
         activity.hideProgress();
         if(!hasUpgrade) {
            Utility.runInUIThread(new CheckVersionLatestToast(this));
         }
      }

   }

   @Override
   public final void RequestError(Object context, int errorCode, String errorMessage) {
      if(activity != null) {
         activity.hideProgress();
         Utility.runInUIThread(new CheckVersionErrorToast(this));
      }

   }
}
