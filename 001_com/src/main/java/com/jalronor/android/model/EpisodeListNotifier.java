/*
 * On a successful load, broadcasts the loaded result through the ObserverManager singleton under
 * the episode-list-changed key, tagged with the episode id given at construction; load errors
 * produce no notification.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.ObserverManager;

final class EpisodeListNotifier implements WebVideoContext.OnLoadContextListener {
    final WebVideoContext context;
    final int episodeId;
    
    EpisodeListNotifier(WebVideoContext context, int episodeId) {
        this.context = context;
        this.episodeId = episodeId;
    }
        
    @Override
    public final void OnLoadError(int errorCode, String errorString) {
    }
        
    @Override
    public final void OnLoadSuccess(Object result) {
        ObserverManager.getInstance().notify("notify_episodelist_changed", episodeId, result);
    }
    
}
