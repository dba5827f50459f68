package com.jalronor.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.moliexercise.android.R;

/**
 * Tracks selected tab index and updates colors.
 */
final class TabItemSelectListener implements AdapterView.OnItemSelectedListener {
    final TabListView owner;

    TabItemSelectListener(TabListView view) {
        this.owner = view;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // focusedPos holds the previously selected index, and its text is dimmed first. With
        // focus, the old selectedPos gets the nav-selected color and the new item turns white.
        TabListView.applyItemTextColor(owner, owner.focusedPos, owner.getResources().getColor(R.color.color_white_alpha_alpha60));
        if (owner.hasFocus()) {
            if (owner.selectedPos != position) {
                TabListView.applyItemTextColor(owner, owner.selectedPos, owner.getResources().getColor(R.color.lite_nav_selected));
            }
            TabListView.applyItemTextColor(owner, position, owner.getResources().getColor(R.color.color_white_real));
        }
        // Remembered so the next selection can dim this item.
        owner.focusedPos = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
