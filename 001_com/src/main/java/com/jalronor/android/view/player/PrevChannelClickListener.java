package com.jalronor.android.view.player;

import android.view.View;

import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.PlayList;

final class PrevChannelClickListener implements View.OnClickListener {
    final PlayerLeftView leftView;

    PrevChannelClickListener(PlayerLeftView playerLeftView) {
        leftView = playerLeftView;
    }

    /**
     * Category id and playlist change only when a listener is set. The navigation is refreshed in
     * either case, using the view's current playlist type.
     */
    public final void onClick(View view) {
        int cid = LiveChannelManager.getInstance().getPrevCid(leftView.categoryId);
        PlayList playList = LiveChannelManager.getInstance().getPlayList(cid, leftView.currentChannel);
        if (leftView.channelListener != null) {
            leftView.categoryId = cid;
            leftView.channelListener.setPlayList(playList);
            leftView.channelListener.onChannelChanged(leftView.categoryId);
        }
        PlayerLeftView.refreshChannelNav(leftView);
    }
}
