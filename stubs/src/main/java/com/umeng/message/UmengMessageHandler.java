/*
 * Stand-in for the Umeng push SDK's message handler base class: the app overrides
 * dealWithCustomMessage, which PushAgent.deliverMessage calls.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, a_2 msg) {
	}
}
