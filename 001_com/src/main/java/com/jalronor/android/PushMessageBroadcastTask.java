/*
 * Runs on the main looper, where PushMessageHandler posts it. It records a click for the message
 * through UTrack, then broadcasts <package>.intent.action.MESSAGE with message.a().toString() as
 * the EXTRA_KEY_MSG extra.
 */
package com.jalronor.android;

import android.content.Intent;

import com.jalronor.android.settings.ServerSettings;
import com.umeng.message.UTrack;

final class PushMessageBroadcastTask implements Runnable
{
	final PushMessageHandler handler;
	final com.umeng.message.a.a_2 message;
	
	PushMessageBroadcastTask(final PushMessageHandler handler, final com.umeng.message.a.a_2 message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void run() 
	{
		UTrack.getInstance(handler.app.getApplicationContext()).trackMsgClick(message);
		Intent intent = new Intent(ServerSettings.getPackageName() + ".intent.action.MESSAGE");
		intent.putExtra("EXTRA_KEY_MSG", message.a().toString());
		handler.app.sendBroadcast(intent);
	}
}
