/*
 * Handles custom push messages by posting a PushMessageBroadcastTask to the app's main looper, so
 * tracking and the broadcast run on the main thread.
 */
package com.jalronor.android;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;

final class PushMessageHandler extends UmengMessageHandler
{
	final JalroNorApp app;
	
	PushMessageHandler(JalroNorApp app) {
		this.app = app;
	}

	@Override
	public void dealWithCustomMessage(final Context context, final com.umeng.message.a.a_2 msg) 
	{
		new Handler(app.getMainLooper()).post(new PushMessageBroadcastTask(this, msg));
	}
}
