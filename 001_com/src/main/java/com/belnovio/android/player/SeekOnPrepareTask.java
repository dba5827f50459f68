package com.belnovio.android.player;

final class SeekOnPrepareTask
    implements Runnable
{
    final SystemPlayer player;

    SeekOnPrepareTask(SystemPlayer systemplayer)
    {
        player = systemplayer;
    }

    /**
     * Seeks only when seek-on-start is set and both the start position and the duration are
     * positive.
     */
    public final void run()
    {
        if(player.seekOnStart && player.startPosition > 0 && player.duration > 0)
        {
            SystemPlayer.access$2200(player);
            player.Seek(player.startPosition);
        }
    }
}
