/*
 * Stand-in for the Umeng push SDK's PushAgent, which no public registry serves. There is no push
 * server: enable() registers this device locally and reports the new id to the register callback,
 * disable() unregisters it, and deliverMessage() hands a message to the app's handler as a push
 * from the server would.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;
import com.umeng.message.b.fj;

import org.json.JSONException;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance = null;

	private final Context context;
	private String registrationId = null;
	private UmengMessageHandler messageHandler = null;
	private IUmengRegisterCallback registerCallback = null;
	private IUmengUnregisterCallback unregisterCallback = null;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	public synchronized String getRegistrationId() {
		return registrationId == null ? "" : registrationId;
	}

	public synchronized boolean isRegistered() {
		return registrationId != null;
	}

	public void enable() {
		String id;
		synchronized (this) {
			if (registrationId != null) {
				return;
			}
			registrationId = UUID.randomUUID().toString().replace("-", "");
			id = registrationId;
		}
		if (registerCallback != null) {
			registerCallback.onRegistered(id);
		}
	}

	public void disable() {
		String id;
		synchronized (this) {
			id = registrationId;
			registrationId = null;
		}
		if (id != null && unregisterCallback != null) {
			unregisterCallback.onUnregistered(id);
		}
	}

	public boolean addAlias(String alias, String type) throws fj, JSONException {
		if (!isRegistered()) {
			throw new fj("not registered");
		}
		return alias != null && alias.length() > 0;
	}

	/**
	 * Delivers a custom message, as the push server would, to the handler the app set.
	 */
	public void deliverMessage(String custom) {
		if (messageHandler != null) {
			messageHandler.dealWithCustomMessage(context, new a_2(custom));
		}
	}
}
