/*
 * Posted to the UI thread by DurationPollTask when the media is ready or its retries are used up.
 * It announces playback start through onPlayStarted, event 317 and the listener's onPlayerPlay,
 * then applies a pending start-position seek.
 */
package com.belnovio.android.player;

import android.os.Message;

final class PlayStartTask
    implements Runnable
{
    final DurationPollTask poller;

    PlayStartTask(DurationPollTask poller)
    {
        this.poller = poller;
    }

    public final void run()
    {
        poller.player.onPlayStarted();
        // Event 317 is sent only while a start event is pending. notifyReady is cleared after the send.
        if(poller.player.notifyReady)
        {
            Message message = new Message();
            message.arg1 = 317;
            message.arg2 = 0;
            poller.player.sendEvent("notify_playevent", null, message);
            poller.player.notifyReady = false;
        }
        // _self must also be set, because it is the player object handed to the listener.
        if(poller.player._playerEventListener != null && poller.player._self != null)
            poller.player._playerEventListener.onPlayerPlay(poller.player._self, poller.player._playSource != null ? poller.player._playSource.url : null);
        // Without a positive duration, firstOpen stays true, so a later check such as
        // SeekOnPrepareTask can still apply the start position.
        if(poller.player.firstOpen && poller.player.startPosition > 0 && poller.player.totalDuration > 0)
        {
            poller.player.firstOpen = false;
            poller.player.Seek(poller.player.startPosition);
        }
    }
}
