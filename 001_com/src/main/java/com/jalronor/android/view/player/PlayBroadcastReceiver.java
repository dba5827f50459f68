/*
 * Routes the Play and Next broadcast actions to the controller of the current PlayerActivity. It
 * does nothing if the action is empty, no activity instance exists, or the activity has no
 * controller.
 */
package com.jalronor.android.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;

public class PlayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        
        if (!Utility.stringIsEmpty(strAction))
        {
            PlayerController pl = null;
            PlayerActivity playerActivity = PlayerActivity.getCurrentInstance();
            if (playerActivity != null)
                pl = playerActivity.getPlayerController();
            if (pl != null)
            {
                if (strAction.equals("com.belnovio.android.action.Play")) {
                    // Play toggles: event 1001 when isPlayState is true, otherwise 1000, both with
                    // true as the payload.
                    if (pl.isPlayState()) {
                        pl.onEvent(1001, true);
                    } else {
                        pl.onEvent(1000, true);
                    }
                } else if (strAction.equals("com.belnovio.android.action.Next")) {
                    pl.playNeighbor(1);
                }
            }
        }
    }
}
