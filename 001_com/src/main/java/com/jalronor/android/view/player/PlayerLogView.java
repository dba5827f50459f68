package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;

import java.util.ArrayList;

/**
 * Debug overlay listing the player log lines sent as notify_playerlog, newest first. Lines are
 * recorded only while the view is attached.
 */
public class PlayerLogView extends ListView implements MRObserver {
	ArrayList<String> cacheData = new ArrayList<String>();
	boolean recording = false;
	PlayerLogAdapter playerLogAdapter;

	public PlayerLogView(Context context) {
		super(context);
		init();
	}

	public PlayerLogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerLogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		playerLogAdapter = new PlayerLogAdapter(this);
		setAdapter(playerLogAdapter);
		setFocusable(false);
	}

	@Override
	public void notify(String name, Object sender, Object data) {
		if ("notify_playerlog".equals(name) && data != null)
			post(new PlayerLogAddRunnable(this, data.toString()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		recording = true;
		ObserverManager.getInstance().addObserver("notify_playerlog", this);
	}

	@Override
	protected void onDetachedFromWindow() {
		recording = false;
		ObserverManager.getInstance().removeObserver(this);
		super.onDetachedFromWindow();
	}
}
