package com.belnovio.android.player;

import android.media.MediaPlayer;

final class ReleasePlayerTask
    implements Runnable
{
    final boolean loading;
    final MediaPlayer mediaPlayer;
    final SystemPlayer player;

    ReleasePlayerTask(SystemPlayer player, boolean loading, MediaPlayer mediaPlayer)
    {
        this.player = player;
        this.loading = loading;
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * stop() is called here only when the player was no longer loading. A stop failure is logged,
     * and reset and release still run.
     */
    public final void run()
    {
        try
        {
            if(!loading)
            	mediaPlayer.stop();
        }
        catch (IllegalStateException e)
        {
        	e.printStackTrace();
        }
        // Errors from reset and release are swallowed, so the two resets below always run.
        try
        {
        	mediaPlayer.reset();
        	mediaPlayer.release();
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalStateException e)
        {
        }
        catch (Exception e)
        {
        }
        SystemPlayer.releasing = false;
        SystemPlayer.retryCount = 0;
    }
}
