/*
 * First step of a data reset. A string reply is taken as the plugin location and handed to a
 * ResetDataTask through Utility.runInBackgroundAsync. A missing or non-string reply, or a request
 * error, hides progress and posts a connection-error toast instead.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

final class ResetDataCallback implements AsyncRequest {
    final MRBaseActivity activity;

    ResetDataCallback(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void RequestComplete(Object context, Object rawData) {
        if (rawData == null || !(rawData instanceof String)) {
            if (activity != null) {
                activity.hideProgress();
                Utility.runInUIThread(new ResetConnectErrorToast(this));
            }
            // Progress stays visible on the success path because ResetDataTask hides it once the
            // update finishes.
            return;
        }

        String pluginUrl = (String)rawData;
        Utility.runInBackgroundAsync(new ResetDataTask(this, pluginUrl));
    }

    @Override
    public final void RequestError(Object context, int errorCode, String errorMessage) {
        if (activity != null) {
            activity.hideProgress();
            Utility.runInUIThread(new ResetRequestErrorToast(this));
        }
    }
}
