/*
 * Asks WebDataApi for the navigation URL through its string cache, passing the activity and
 * request code 1001, unless the activity is closed.
 */
package com.jalronor.android.activity;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

final class ShowPromptTask implements Runnable {
    final MainActivity activity;

    ShowPromptTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosed()) {
            WebDataApi.requestStringCache(ServerSettings.getNavUrl(), this.activity, 1001);
        }
    }
}
