/*
 * Handler that ExerciseContentProvider installs as the global message handler; message 10001
 * disables the native libraries and any other message gets default handling.
 */
package com.jalronor.android;

import android.os.Handler;
import android.os.Message;

final class ProviderMessageHandler extends Handler {
    final ExerciseContentProvider provider;

    ProviderMessageHandler(ExerciseContentProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 10001) {
            NativeLibManager.disable();
        } else {
            super.handleMessage(msg);
        }
    }
}
