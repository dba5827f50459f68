/*
 * Dispatches player messages to PlayerManager by message.arg1, not message.what. arg2 carries the
 * argument for most codes and obj the subtitle text for 306. Codes not listed are ignored.
 */
package com.jalronor.android.view.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belnovio.android.session.CdnEventType;
import com.jalronor.android.StatHelper;
import com.jalronor.android.settings.ServerSettings;

final class PlayerMessageHandler extends Handler {
    final PlayerManager owner;

    PlayerMessageHandler(PlayerManager playerManager) {
        owner = playerManager;
    }

    public final void handleMessage(Message message) {
        switch (message.arg1) {
            // Codes 1 and 2 both play the current item again.
            case 1: {
                owner.playCurrentItem();
                return;
            }
            case 2: {
                owner.playCurrentItem();
                return;
            }
            case 3: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // arg2 is appended to the content URI as the conversation id.
                intent.setDataAndType(Uri.parse("content://mms-sms/conversations/" + message.arg2), "vnd.android-dir/mms-sms");
                owner.context.startActivity(intent);
                return;
            }
            case 10: {
                // An arg2 of 1 is passed as true; any other value is passed as false.
                owner.onMediaOpen(message.arg2 == 1);
                return;
            }
            case 306: {
                // Dropped when there is no player view.
                if (owner.playerView != null) {
                    owner.playerView.setSubTitle(message.arg2, (String) message.obj);
                    return;
                }
                return;
            }
            case 503: {
                // Server config can turn source switching off; when the key is absent, true is the
                // fallback.
                if (ServerSettings.getConfigBoolean("config_switchsource", true)) {
                    owner.switchPlaySource(message.arg2);
                    return;
                }
                return;
            }
            case 504: {
                owner.reconnect(message.arg2);
                return;
            }
            case 804: {
                owner.restartSWPlayer();
                return;
            }
            case 805: {
                owner.switchDecodeType(message.arg2);
                return;
            }
            case 900: {
                // arg2 is passed through as the brightness value.
                BrightnessController.getInstance().setBrightness(false, true, message.arg2);
                return;
            }
            case 920: {
                owner.markPlayError();
                return;
            }
            case 304: {
                // If onMediaEnd returns true, nothing else is done. Otherwise the session is
                // reported as ended and its id reset, but only when there is both a current item
                // and a player. Playback is then stopped, the listener's display mode set to -1
                // and the activity callback told to update.
                if (!owner.onMediaEnd()) {
                    if (!(owner.currentItem == null || owner.player == null)) {
                        StatHelper.reportPlay(owner.currentItem.getSessionId(), CdnEventType.EndPlay, owner.currentItem, owner.playList);
                        owner.currentItem.resetSessionId();
                    }
                    PlayerManager.stopPlayback(owner);
                    if (owner.listener != null) {
                        owner.listener.setDisplayMode(-1);
                    }
                    if (owner.activityCallback != null) {
                        owner.activityCallback.onUpdate();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
