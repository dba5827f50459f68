/*
 * Records one light-exercise session: it logs an analytics event, inserts a row built from the map
 * into the LightExerciseHistory table of webvideo.db, notifies exercise-history observers, and
 * then posts the same map as JSON to the sports user-data URL. The insert and the upload each have
 * their own error handling, so one failing does not stop the other.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

final class LightExerciseHistoryInserter
  implements Runnable
{
  /**
   * Keys read: LightExerciseId, Duration, Times and PlayTime as Integer, Calorie as Float,
   * LightExerciseTitle and Trace as String.
   */
  final Map values;

  LightExerciseHistoryInserter(Map values)
  {
    this.values = values;
  }
  
  @Override
  public final void run()
  {
    // A null map does nothing, and if the database cannot be opened the upload is skipped as well.
    if (values != null)
    {
      if (Utility.getCurrentContext() != null) {
        AnalyticsHelper.onEvent(Utility.getCurrentContext(), "InsertLightExerciseHistory");
      }
      AppDatabase db = AppDatabase.openDatabase("webvideo.db");
      if (db != null)
      {
        try
        {
          String rawTitle = (String)values.get("LightExerciseTitle");
          String title;
          if (!Utility.stringIsEmpty(rawTitle)) {
            // Single quotes are doubled because the text is formatted straight into a SQL string
            // literal; for example it's becomes it''s.
            title = rawTitle.replace("'", "''");
          } else {
            title = "";
          }
          String trace = (String)values.get("Trace");
          if (trace != null) {
            trace = trace.replace("'", "''");
          } else {
            trace = "";
          }
          // Locale.US keeps the %f calorie value written with a dot as decimal separator, whatever
          // the device locale.
          db.execSql(String.format(Locale.US, "insert into LightExerciseHistory(LightExerciseId, LightExerciseTitle, Trace, Duration, Times, Calorie, PlayTime) values (%1$d, '%2$s', '%3$s', %4$d, %5$d, %6$f, %7$d)", new Object[] { Integer.valueOf(((Integer)values.get("LightExerciseId")).intValue()), title, trace, Integer.valueOf(((Integer)values.get("Duration")).intValue()), Integer.valueOf(((Integer)values.get("Times")).intValue()), Float.valueOf(((Float)values.get("Calorie")).floatValue()), Integer.valueOf(((Integer)values.get("PlayTime")).intValue()) }));
          // Set only after the insert succeeds; a missing numeric key throws inside the try, which
          // skips this flag and the notification but not the upload.
          AppHelper.hasLocalHistory = true;
          ObserverManager.getInstance().notify("notify_exercisehistory_changed", null, null);
        }
        catch (Exception e) {}
        // Closed whether or not the insert failed, since insert exceptions are swallowed above.
        db.close();
        try
        {
          JSONObject json = JsonHelper.toJsonObject(values);
          Utility.LogD("Debug", json.toString());
          // An upload failure is reported to analytics and leaves the local row in place.
          HttpRequest.syncPost(ServerSettings.getUserDataUrl(UserDataType.Sports), json.toString().getBytes());
        }
        catch (Throwable t)
        {
          AnalyticsHelper.reportError(Utility.getContext(), t);
        }
      }
    }
  }
}
