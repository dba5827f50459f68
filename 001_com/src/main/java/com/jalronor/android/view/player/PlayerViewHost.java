package com.jalronor.android.view.player;

import android.graphics.Point;
import android.os.Message;

import com.jalronor.android.model.PlayItem;

/**
 * 播放控制接口，供进度条等播放器组件查询状态和控制播放。
 */
public interface PlayerViewHost {
    /**
     * Positions are in milliseconds, the same unit as the seek bar's progress.
     */
    int getCurrentPosition();

    int getDuration();

    void setPlaybackPosition(int pos);

    /**
     * Followed by commitSeek to apply the jump.
     */
    void seekTo(int pos);

    boolean isPlaying();

    boolean isPaused();

    void setPlaybackMode(int mode);

    boolean isPlayerReady();

    void setViewSize(Point size);

    int getVideoWidth();

    boolean isFullScreen();

    boolean isAudioOnly();

    void commitSeek();

    void handleEvent(int event, Object arg);

    void sendMessage(Message msg);

    PlayItem getCurrentItem();
}
