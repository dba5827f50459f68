/*
 * Runnable that saves a user message to the database. Only when isWeixinLoggedIn is true does it
 * then notify observers that user info changed and that a new message arrived.
 */
package com.jalronor.android;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.UserMessage;

final class UserMessageSaveTask implements Runnable {
    final UserMessage message;

    UserMessageSaveTask(UserMessage message) {
        this.message = message;
    }

    @Override
    public final void run() {
        UserMessage.saveUserMessageToDB(this.message);
        if (UserHeaderHelper.isWeixinLoggedIn()) {
            ObserverManager.getInstance().notify("notify_userinfo_changed", null, null);
            // The payload is whatever obtainLastUserMessageFromDb reads back after the save, not
            // the message object held here.
            ObserverManager.getInstance().notify("NOTIFY_NEW_USERMESSAGE_ARRIVE", null, UserMessage.obtainLastUserMessageFromDb());
        }
    }
}
