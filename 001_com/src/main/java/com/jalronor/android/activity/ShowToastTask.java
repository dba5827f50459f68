package com.jalronor.android.activity;

import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.moliexercise.android.R;

/**
 * Shows text in a custom toast layout. One Toast per activity is created on first use and reused
 * after that.
 */
final class ShowToastTask implements Runnable {
    final MRBaseActivity activity;
    final int gravity;
    final String text;

    ShowToastTask(MRBaseActivity activity, String str) {
        this.activity = activity;
        this.text = str;
        this.gravity = 80;
    }

    @Override
    public final void run() {
        try {
            // The view is inflated with the application context and no parent.
            TextView textView = (TextView) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
            textView.setText(this.text);
            if (this.activity.toast == null) {
                this.activity.toast = new Toast(this.activity.getApplicationContext());
            }
            this.activity.toast.setView(textView);
            // 0 is Toast.LENGTH_SHORT.
            this.activity.toast.setDuration(0);
            // 80 is Gravity.BOTTOM, 48 is Gravity.TOP and 17 is Gravity.CENTER. Edge positions sit
            // 80 px in from that edge.
            if (this.gravity == 80) {
                this.activity.toast.setGravity(80, 0, 80);
            } else if (this.gravity == 48) {
                this.activity.toast.setGravity(48, 0, 80);
            } else {
                this.activity.toast.setGravity(17, 0, 0);
            }
            this.activity.toast.show();
        } catch (Throwable th) {
        }
    }
}
