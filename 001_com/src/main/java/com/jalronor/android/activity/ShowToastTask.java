/*
 * Shows a short toast with the given text on the activity. It inflates a custom text view and
 * reuses one Toast kept on the activity, and any error during inflation or display is swallowed.
 */
package com.jalronor.android.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.moliexercise.android.R;

final class ShowToastTask implements Runnable {
    final MRBaseActivity activity;
    final int gravity;
    final String text;

    ShowToastTask(MRBaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        // The constructor fixes gravity at BOTTOM, so run takes the bottom branch.
        this.gravity = Gravity.BOTTOM;
    }

    @Override
    public final void run() {
        try {
            // Inflated with the application context and no parent, so the layout's root must be a
            // TextView or the cast throws, which the catch absorbs.
            TextView textView = (TextView) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
            textView.setText(this.text);
            // The Toast is created once per activity and then reused, so later calls swap the view
            // and text of the same Toast object.
            if (this.activity.toast == null) {
                this.activity.toast = new Toast(this.activity.getApplicationContext());
            }
            this.activity.toast.setView(textView);
            this.activity.toast.setDuration(Toast.LENGTH_SHORT);
            // Edge positions sit 80 px in from that edge.
            if (this.gravity == Gravity.BOTTOM) {
                this.activity.toast.setGravity(Gravity.BOTTOM, 0, 80);
            } else if (this.gravity == Gravity.TOP) {
                this.activity.toast.setGravity(Gravity.TOP, 0, 80);
            } else {
                this.activity.toast.setGravity(Gravity.CENTER, 0, 0);
            }
            this.activity.toast.show();
        } catch (Throwable th) {
        }
    }
}
