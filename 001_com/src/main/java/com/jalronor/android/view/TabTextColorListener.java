/*
 * Focus-state listener that recolors the title of the selected tab row. On focus the title turns
 * white, or from API 11 on takes the bg_nav_text color state list. On losing focus, clearColorAt
 * runs for that position and the title takes the nav-selected color.
 */
package com.jalronor.android.view;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.view.widget.OnFocusStateListener;

/**
 * Updates text color for selected tab item on focus changes.
 */
final class TabTextColorListener implements OnFocusStateListener {
    final TabListView owner;

    TabTextColorListener(TabListView view) {
        this.owner = view;
    }

    @Override
    public final void onFocusStateChanged(boolean focused) {
        // selectedPos becomes a child index by subtracting the first visible position. A row
        // scrolled off screen yields null and is skipped.
        View child = owner.listView.getChildAt(owner.selectedPos - owner.listView.getFirstVisiblePosition());
        if (child != null) {
            TextView title = (TextView) child.findViewById(R.id.NameTextView);
            if (title != null) {
                if (focused) {
                    if (Build.VERSION.SDK_INT < 11) {
                        title.setTextColor(owner.getResources().getColor(R.color.color_white_real));
                    } else {
                        title.setTextColor(owner.getResources().getColorStateList(R.color.bg_nav_text));
                    }
                } else {
                    owner.clearColorAt(owner.selectedPos);
                    title.setTextColor(owner.getResources().getColor(R.color.lite_nav_selected));
                }
            }
        }
    }
}
