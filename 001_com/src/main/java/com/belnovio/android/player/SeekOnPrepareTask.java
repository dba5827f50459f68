/*
 * Applies the saved start position once, on first open, and only when both it and the total
 * duration are positive; firstOpen is cleared first so the seek does not repeat.
 */
package com.belnovio.android.player;

final class SeekOnPrepareTask
    implements Runnable
{
    final SystemPlayer player;

    SeekOnPrepareTask(SystemPlayer player)
    {
        this.player = player;
    }

    public final void run()
    {
        if(player.firstOpen && player.startPosition > 0 && player.totalDuration > 0)
        {
            player.firstOpen = false;
            player.Seek(player.startPosition);
        }
    }
}
