/*
 * Top bar of the player that shows a title, an optional description and a status view. The views
 * are looked up at inflation and dropped on detach, so setters called outside that window do
 * nothing. On devices other than TVs, a battery receiver is registered on attach for battery
 * changes and for power connect and disconnect, and unregistered on detach.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.TopStatusView;

public class TopView extends RelativeLayout {
	
	private TextView titleView;
	TopStatusView statusView;
	private TextView descView;
	
	/**
	 * One receiver instance is registered for three filters, so a single unregister removes all
	 * three registrations.
	 */
	private BatteryReceiver batteryReceiver = new BatteryReceiver(this, (byte) 0);

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopView(Context context) {
		super(context);
	}
	
	public static void reset() {
	}
	
	public final void setTitle(String title) {
		if (this.titleView != null)
			this.titleView.setText(title);
	}
	
	public final void setStatusVisible(boolean visible) {
		// Returns early when the status view is missing or already in the requested state; GONE
		// counts as hidden, so an INVISIBLE view is still changed either way.
		if (statusView == null || ((visible && statusView.getVisibility() == View.VISIBLE) || (!visible && statusView.getVisibility() == View.GONE)))
			return;
		statusView.clearAnimation();
		if (visible) {
			statusView.setVisibility(View.VISIBLE);
		}
		else {
			if (statusView != null)
				statusView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		if(isInEditMode()) {
		}
		else {
			titleView = (TextView)this.findViewById(R.id.TitleTextView);
			statusView = (TopStatusView)findViewById(R.id.topstatusview_player_layout);
			
			descView = (TextView)this.findViewById(R.id.DescTextView);
		}
		super.onFinishInflate();
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!Utility.isTV()) {
			this.getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			this.getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
			this.getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		}
	}
	protected void onDetachedFromWindow() {
		if (statusView != null) {
			statusView.clearAnimation();
			statusView = null;
		}
		if (!Utility.isTV()) {
			try {
				// unregisterReceiver throws if the receiver was never registered, so the call is
				// wrapped and the exception ignored.
				this.getContext().unregisterReceiver(batteryReceiver);
			} catch (Exception e) {
			}
		}
		titleView = null;
		descView = null;
		
		super.onDetachedFromWindow();
	}

	public final void showViews() {
		if (titleView != null)
			titleView.setVisibility(View.VISIBLE);
		if (statusView != null)
			statusView.setVisibility(View.VISIBLE);
	}

	public final void setDesc(String desc) {
		if(this.descView != null) {
			// An empty description hides the view entirely instead of leaving a blank line.
			if(Utility.stringIsEmpty(desc)) {
				descView.setText("");
				descView.setVisibility(GONE);
			} else {
				descView.setText(desc);
				descView.setVisibility(VISIBLE);
			}
		}
	}

}
