/*
 * Index-change listener for the main activity that shows the list-load-complete message.
 */
package com.jalronor.android.activity;

import com.moliexercise.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.view.widget.OnIndexChangeListener;

final class LoadStateListener implements OnIndexChangeListener {
    final MainActivity activity;

    LoadStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndexChanged(int index) {
        // The message shows only when the index moves to 1 and isListLoading reports false; any
        // other index does nothing.
        if (1 == index && !MainActivity.isListLoading(this.activity)) {
            AppHelper.showMessage(this.activity, this.activity.getString(R.string.toast_listloadcomplete));
        }
    }
}
