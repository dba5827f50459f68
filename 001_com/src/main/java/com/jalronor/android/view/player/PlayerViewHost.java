/*
 * Interface through which progress bar and gesture code read playback state and send seeks, volume
 * and brightness changes, taps and messages to the player.
 */
package com.jalronor.android.view.player;

import android.graphics.Point;
import android.os.Message;

import com.jalronor.android.model.PlayItem;

/**
 * 播放控制接口，供进度条等播放器组件查询状态和控制播放。
 */
public interface PlayerViewHost {
    int getCurrentPosition();

    int getDuration();

    void scheduleSeek(int pos);

    boolean isPlaying();

    boolean isPlayState();

    boolean isPlayerReady();

    boolean isGestureLocked();

    boolean isSeekable();

    boolean isZooming();

    void markSeekPending();

    void onTapAt(Point point);

    void adjustVolume(int delta);

    void adjustBrightness(int delta);

    void onEvent(int event, Object arg);

    /**
     * ProgressSeekListener sends a Message with arg1 304 here.
     */
    void handleMessage(Message msg);

    PlayItem getPlayItem();
}
