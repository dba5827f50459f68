/*
 * A status strip that shows the time and, on non-TV devices, the battery percentage and charging
 * text. Time updates arrive as notify_time_changed events through ObserverManager: the view
 * registers on attach and unregisters on detach, and each non-empty string is posted as a
 * TopStatusTextTask. Inflation seeds the time with AppHelper's formatted date and the charging
 * text with the sticky battery broadcast. setBatteryLevel and setCharging write only while their
 * views are bound.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.AppHelper;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

public class TopStatusView extends LinearLayout implements MRObserver {

	TextView timeView;
	private ImageView batteryLine;
	private TextView percentView;
	private TextView chargingView;

	public TopStatusView(Context context) {
		super(context);
	}

	public TopStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TopStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setBatteryLevel(String level) {
		if (percentView != null) {
			// The level is shown as given with % appended, so "80" is shown as 80%.
			percentView.setText(level + "%");
		}
	}

	public final void setCharging(boolean charging) {
		if (chargingView != null) {
			if(charging)
			{
				// The trailing space is part of the shown text in both states.
				chargingView.setText(getContext().getString(R.string.topview_battery_charging_text) + " ");
			}
			else
			{
				chargingView.setText(getContext().getString(R.string.topview_battery_nocharging_text) + " ");
			}
		}
	}

	@Override
	public void notify(String event, Object sender, final Object newValue) {
		// Only the time event is handled. The update is posted to this view's message queue rather
		// than applied inside notify.
		if (event.equals("notify_time_changed")) {
			// A null, non-String or empty value, or an unbound time view, is ignored.
			if (newValue != null && newValue instanceof String && timeView != null) {
				String dateStr = (String) newValue;
				if (!Utility.stringIsEmpty(dateStr))
					post(new TopStatusTextTask(this, dateStr));
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration happens even in edit mode. The views are looked up again here because
		// detach clears them.
		ObserverManager.getInstance().addObserver("notify_time_changed", this);
		if (!isInEditMode()) {
			timeView = (TextView) findViewById(R.id.TimeTextView);
			// On TV devices the battery fields stay unbound, so setBatteryLevel and setCharging do
			// nothing there.
			if (!Utility.isTV()) {
				percentView = (TextView) findViewById(R.id.BatteryValueText);
				chargingView = (TextView) findViewById(R.id.BatteryIschargingText);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		ObserverManager.getInstance().removeObserver(this);
		super.onDetachedFromWindow();

		// onFinishInflate does not run again on re-attach, so onAttachedToWindow looks the
		// views up again.
		timeView = null;
		percentView = null;
		chargingView = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			timeView = (TextView) findViewById(R.id.TimeTextView);
			if (timeView != null) {
				timeView.setText(AppHelper.getFormattedDate());
			}

			if (!Utility.isTV()) {
				percentView = (TextView) findViewById(R.id.BatteryValueText);
				batteryLine = (ImageView) findViewById(R.id.BatteryLine);
				chargingView = (TextView) findViewById(R.id.BatteryIschargingText);
				
				if(percentView != null) percentView.setVisibility(View.VISIBLE);
				if(batteryLine != null) batteryLine.setVisibility(View.VISIBLE);
				if(chargingView != null)
				{
					chargingView.setVisibility(View.VISIBLE);
					
				    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				    // Registering with a null receiver only returns the last sticky battery
				    // broadcast, so there is nothing to unregister.
				    Intent batteryStatus = getContext().registerReceiver(null, filter);
				    if(batteryStatus != null)
				    {
					    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
					    // A full battery counts as charging. A missing status, read as -1, counts
					    // as not charging.
					    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					                         status == BatteryManager.BATTERY_STATUS_FULL;
						setCharging(isCharging);
				    }
				}
			}

		}
	}

	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
