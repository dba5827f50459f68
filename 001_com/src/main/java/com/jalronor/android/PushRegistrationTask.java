/*
 * When the agent is registered and has a token, this calls
 * PushMessageReceiver.registerPushIfNeeded, and when it has neither, it enables the push agent.
 * The two mixed states do nothing.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.umeng.message.PushAgent;

final class PushRegistrationTask implements Runnable
{
	final NetworkStatusChangeBroadcastReceiver receiver;
	PushRegistrationTask(NetworkStatusChangeBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() 
	{
		PushAgent pushAgent = PushAgent.getInstance(Utility.getContext());
		String token = pushAgent.getRegistrationId();
		if(pushAgent.isRegistered() && !Utility.stringIsEmpty(token)) {
			PushMessageReceiver.registerPushIfNeeded();
		}
		else if(!pushAgent.isRegistered() && Utility.stringIsEmpty(token)) {
			pushAgent.enable();
		}
	}
}
