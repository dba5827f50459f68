/*
 * Reports buffering progress for a SystemPlayer as play event 308. Each run sends the event only
 * when bufferPercent has grown past the last reported value, then reposts the player's
 * bufferRunnable on its handler after 100 ms. On the Moli device type it instead sends one 308
 * event with -1 and does not repost.
 */
package com.belnovio.android.player;

import android.os.Message;

import com.belnovio.android.util.Utility;

final class BufferUpdateTask
    implements Runnable
{
    final SystemPlayer player;

    BufferUpdateTask(SystemPlayer player)
    {
        this.player = player;
    }

    public final void run()
    {
        Message message;
        switch(player.deviceType)
		{
        // The Xiaomi cases fall through into default. They take the percentage from getBufferedPercent
        // only when it is positive.
        case appXiaoMiBoxSeries:
        case appXiaoMiTV:
            int percent = SystemPlayer.getBufferedPercent(player);
            if(percent > 0)
                player.bufferPercent = percent;
        default:
            // bufferEventCount holds the last percent sent, so readings 40, 40, 55 send 40 and
            // then 55, and never a repeat or a lower value.
            if (player.bufferEventCount < player.bufferPercent) {
                player.bufferEventCount = player.bufferPercent;
                message = new Message();
                message.arg1 = 308;
                message.arg2 = player.bufferEventCount;
                Utility.LogD("SystemPlayer", (new StringBuilder()).append("buffer percent: ").append(player.bufferPercent).toString());
                player.sendEvent("notify_playevent", null, message);
            }
            player.handler.postDelayed(player.bufferRunnable, 100L);
            break;
        // With no postDelayed on this path, no further run is scheduled from here.
        case appMoliSeries:
        	message = new Message();
            message.arg1 = 308;
            message.arg2 = -1;
            player.sendEvent("notify_playevent", null, message);
        	break;
		}
    }
}
