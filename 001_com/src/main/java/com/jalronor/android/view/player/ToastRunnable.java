/*
 * Shows a short toast from the application context, first cancelling any toast this info view
 * still holds, so a new message replaces the old one instead of queuing behind it.
 */
package com.jalronor.android.view.player;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalronor.android.AppHelper;

final class ToastRunnable implements Runnable {
    final int gravity;
    final View anchorView;
    final String message;
    final PlayerInfoView infoView;

    /**
     * Gravity is always Gravity.BOTTOM and there is no anchor, so the toast always shows at the
     * bottom, 140 px up.
     */
    ToastRunnable(PlayerInfoView playerInfoView, String message) {
        this.infoView = playerInfoView;
        this.message = message;
        this.gravity = Gravity.BOTTOM;
        this.anchorView = null;
    }

    public final void run() {
        // Any exception while building or showing the toast is printed and not rethrown.
        try {
            if (infoView.toast != null) {
                infoView.toast.cancel();
                infoView.toast = null;
            }
            infoView.toast = Toast.makeText(infoView.getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);
            infoView.toast.setText(this.message);
            // With an anchor, the offset clears its top by 20 px.
            if (gravity == Gravity.BOTTOM) {
                int offset = 140;
                if (anchorView != null) {
                    offset = AppHelper.getScreenShortSide() - anchorView.getTop() + 20;
                }
                infoView.toast.setGravity(Gravity.BOTTOM, 0, offset);
            } else {
                infoView.toast.setGravity(Gravity.CENTER, 0, 0);
            }
            infoView.toast.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
