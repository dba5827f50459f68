/*
 * Reacts to a live-channel refresh request. On completion it refreshes the shared
 * LiveChannelManager instance and posts a success toast. On error it posts an error toast, and
 * both paths hide progress first.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.LiveChannelManager;

final class LiveChannelRefreshCallback implements AsyncRequest {
    final MRBaseActivity activity;

    LiveChannelRefreshCallback(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void RequestComplete(Object context, Object data) {
        // The reply data is ignored. When no activity was given nothing happens at all, not even
        // the manager refresh.
        if (activity != null) {
            LiveChannelManager.getInstance().refresh();
            activity.hideProgress();
            Utility.runInUIThread(new LiveChannelRefreshSuccessToast(this));
        }
    }

    @Override
    public final void RequestError(Object context, int errorCode, String errorMessage) {
        if (activity != null) {
            activity.hideProgress();
            Utility.runInUIThread(new LiveChannelRefreshErrorToast(this));
        }
    }
}
