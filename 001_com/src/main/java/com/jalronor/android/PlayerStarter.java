/*
 * Launches PlayerActivity for a play list on behalf of PlayerLauncher, marking the launcher busy
 * and recording the list as its current item.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.PlayListProvider;

final class PlayerStarter implements PlayStarter {
    final PlayerLauncher owner;
    final Context context;
    final PlayListProvider provider;

    PlayerStarter(PlayerLauncher owner, Context context, PlayListProvider provider) {
        this.owner = owner;
        this.context = context;
        this.provider = provider;
    }

    @Override
    public final void start() {
        owner.playerActive = true;
        Intent intent = new Intent(context, PlayerActivity.class);
        // pendingRoot is consumed here: it adds isRoot = 1 once and is cleared so the next launch
        // does not inherit it.
        if (PlayerLauncher.pendingRoot) {
            intent.putExtra("isRoot", 1);
            PlayerLauncher.pendingRoot = false;
        }
        // This is what getCurrentItem returns until the end notification or reset clears it.
        owner.currentItem = provider;
        context.startActivity(intent);
    }
}
