package com.jalronor.android.view.player;

import android.view.View;

/**
 * Routes a click on the download view: it either closes the overlay or reaches the download click
 * listener, never both.
 */
final class PlayerDownloadViewClickListener implements View.OnClickListener {
    final PlayerDownloadView downloadView;

    PlayerDownloadViewClickListener(PlayerDownloadView playerDownloadView) {
        downloadView = playerDownloadView;
    }

    /**
     * While the overlay is shown, a click only hides it. Otherwise it goes to the download click
     * listener, if one is set.
     */
    public final void onClick(View view) {
        if (downloadView.overlayVisible) {
            PlayerDownloadView.hideDownloadHelp(downloadView);
        } else if (downloadView.downloadClickListener != null) {
            downloadView.downloadClickListener.onClick(view);
        }
    }
}
