/*
 * Handler that forwards each message it receives to the owning activity's handleMessage, so the
 * activity holds the message logic.
 */
package com.jalronor.android.activity;

import android.os.Message;

import com.belnovio.android.util.BaseHandler;

final class MainHandler extends BaseHandler {
    final MRBaseActivity activity;

    MainHandler(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.handleMessage(msg);
    }
}
