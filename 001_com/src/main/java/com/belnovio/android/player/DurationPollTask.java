package com.belnovio.android.player;

import com.belnovio.android.util.Utility;

import java.util.TimerTask;

/**
 * Polls until the video size and duration are known. After maxLoadTicks + 1 counted runs it does
 * nothing more.
 */
final class DurationPollTask extends TimerTask
{
    final SystemPlayer player;

    DurationPollTask(SystemPlayer player)
    {
        this.player = player;
    }

    public final void run()
    {
        // Returning here leaves loadTicks unchanged.
        if(player.mediaPlayer == null)
            return;
        if(player.loadTicks < player.maxLoadTicks + 1)
        {
            boolean hasVideo;
            try
            {
                int width = 0;
                int height = 0;
                if(player.mediaPlayer != null)
                {
                    width = player.mediaPlayer.getVideoWidth();
                    height = player.mediaPlayer.getVideoHeight();
                    if(!player._isLiveStream)
                        player.totalDuration = player.mediaPlayer.getDuration();
                }
                if(width > 0 || height > 0)
                    hasVideo = true;
                else
                    hasVideo = false;
            }
            catch(Exception exception)
            {
                // A failed query zeroes the duration and returns without counting this poll.
                player.totalDuration = 0;
                return;
            }
            // Start is reported as soon as retries are used up (spareCount <= 0), or when
            // there is video and either a live stream or a positive duration.
            if(player.spareCount <= 0 || hasVideo && (player._isLiveStream || player.totalDuration > 0))
            {
                player.audioOnly = !hasVideo;
                Utility.runInUIThread(new PlayStartTask(this));
                player.stopTimer();
            } else
            if(player.loadTicks == player.maxLoadTicks)
            {
                player.audioOnly = !hasVideo;
                Utility.LogD("SystemPlayer", "get video duration error, try hw decoder.");
                Utility.runInUIThread(new PlayStartRetryTask(this));
            }
        }
        player.loadTicks++;
    }
}
