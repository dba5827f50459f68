/*
 * UI-thread job posted by AppHelper.showToast that inflates a text view, sets the message resource
 * on it, and shows it through the shared AppHelper.toast, which is created on first use and
 * reused. Each toast is short and sits at the bottom with an 80 pixel vertical offset.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

final class ToastShowRunnable implements Runnable {
    final int gravity;
    final int messageResId;

    ToastShowRunnable(int message) {
        this.messageResId = message;
        this.gravity = Gravity.BOTTOM;
    }

    @Override
    public final void run() {
        // Any failure, such as a bad resource id or inflation error, is swallowed and no toast
        // appears.
        try {
            Context context = Utility.getContext();
            if (context != null) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toasttextview_layout, null);
                textView.setText(this.messageResId);
                if (AppHelper.toast == null) {
                    AppHelper.toast = new Toast(context);
                }
                AppHelper.toast.setView(textView);
                AppHelper.toast.setDuration(Toast.LENGTH_SHORT);
                AppHelper.toast.setGravity(this.gravity, 0, 80);
                AppHelper.toast.show();
            }
        } catch (Throwable th) {
        }
    }
}
