/*
 * OK handler of the subtitle picker: takes the candidate at the launcher's selectedSubtitle,
 * stores it on the item, marks the item ready and starts playback.
 */
package com.jalronor.android;

import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlayItem;

final class SubtitleSelectListener implements View.OnClickListener {
    final String[] subtitles;
    final PlayItem item;
    final PlayerLauncher owner;
    final PlayStarter starter;

    SubtitleSelectListener(PlayerLauncher owner, String[] subtitles, PlayItem item, PlayStarter starter) {
        this.owner = owner;
        this.subtitles = subtitles;
        this.item = item;
        this.starter = starter;
    }

    @Override
    public final void onClick(View view) {
        // The index is 0 unless a row was tapped, since play resets it before showing the picker.
        String selected = subtitles[owner.selectedSubtitle];
        // The entry equal to the subtitle-setting title string stores an empty subtitle, and any
        // other entry is stored as is; a current context must exist at click time.
        this.item.subTitle = selected.equals(Utility.getCurrentContext().getResources().getString(R.string.setting_subtitle_title)) ? "" : selected;
        this.item.isSubTitleReady = true;
        if (starter != null) {
            this.starter.start();
        }
    }
}
