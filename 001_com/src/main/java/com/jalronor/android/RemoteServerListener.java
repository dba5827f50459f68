/*
 * Handles messages from remote clients of the server started by CheckRefreshThread. It acts only
 * on key-event content, and only on a TV device with a context available. Releasing the HOME key
 * finishes every open activity except MainActivity. It then starts LauncherActivity when no
 * MainActivity is open or the app is not on top. Other key codes are sent into the app through
 * Instrumentation, either as a full down/up press or as a single event with the given action.
 * Connect and disconnect events are only logged, and handleMessage returns null in every case.
 */
package com.jalronor.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belnovio.android.net.remote.RemoteClient;
import com.belnovio.android.net.remote.RemoteContent;
import com.belnovio.android.net.remote.RemoteMessage;
import com.belnovio.android.net.remote.ServerListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.activity.MainActivity;

import java.util.ArrayList;

final class RemoteServerListener implements ServerListener {
    final CheckRefreshThread owner;
    RemoteServerListener(CheckRefreshThread owner) {
    	this.owner = owner;
    }
	@Override
	public RemoteMessage handleMessage(RemoteMessage requestMessage) {
		
		if (requestMessage != null)
		try
		{
			Utility.LogD("my", String.format("handleMessage %s", requestMessage.toString()));
			RemoteContent content = requestMessage.getContent();
			if (content != null && content.getContentType() == RemoteContent.RemoteContentType.KeyEvent && Utility.getContext() != null && Utility.isTV())
			{				
				int code = Utility.parseInt(content.get("code"));
				
				// A missing "action" gives -1, which later means "send a full down/up press".
				int action = Utility.parseInt(content.get("action"), -1);
				
				// HOME acts only on key-up, so a down/up pair triggers it once.
				boolean isKeyPress = action == KeyEvent.ACTION_UP;
				if (code == KeyEvent.KEYCODE_HOME)
				{
					if (isKeyPress)
					{
						Context context = Utility.getContext();
						if (context != null) {
							MainActivity mainActivity = null;
							// The loop runs over a copy of the context list, so changes to that
							// list while activities are finishing do not affect it.
							ArrayList<Context> tmpList = new ArrayList<Context>(Utility.getContextList());
							for(Context oneContext: tmpList) {
								if(oneContext instanceof MainActivity)
									mainActivity = (MainActivity)oneContext;
								else if (oneContext instanceof Activity && !((Activity)oneContext).isFinishing()){
									((Activity)oneContext).finish();
								}
							}
							if(mainActivity == null || !CheckRefreshThread.isAppOnTop()) {
								Intent intent = new Intent(context, LauncherActivity.class);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					}
				}
				else if (Utility.getContextSize() > 0)
				{
					Instrumentation inst = new Instrumentation();
					if (action < 0)
					{
						inst.sendKeyDownUpSync(code);
					}
					else
					{
						long eventTime = System.currentTimeMillis();
						// Both the down time and the event time are set to now, with a repeat
						// count of 0.
						inst.sendKeySync(new KeyEvent(eventTime, eventTime, action, code, 0));
					}
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure, including a refused key injection, is printed and the method still
			// returns null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClientConnected(RemoteClient client) {
		Utility.LogD("my", String.format("onClientConnected %s %s", client.host, client.model));
	}

	@Override
	public void onClientDisconnected(RemoteClient client) {
		Utility.LogD("my", String.format("onClientDisconnected %s %s", client.host, client.model));
	}


}
