/*
 * A list row for one live channel. setChannel fills the number, the title and either the ad
 * subtitle or the guide text. When the channel has an ad number, it swaps the number for an ad
 * image. Guide text arrives through "notify_epgupdated" observer messages, which are handed to
 * UpdateEpgTextRunnable on the UI thread. The row registers as an observer after inflation and
 * again on each attach, and unregisters on detach.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRTextView;

public class LiveChannelItemView extends FunctionItemBaseView implements MRObserver {
	private MRTextView channelIdText;
	private MRTextView channelTitleText;
	MRTextView epgText;
	LiveChannel channel;
	private View contentContainer;

	ImageView adImage;

	public LiveChannelItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveChannelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveChannelItemView(Context context) {
		super(context);
	}

	public final void setChannel(LiveChannel c) {
		channel = c;
		if (channel != null) {
			if (channelIdText != null) {
				channelIdText.setText(String.valueOf(channel.num));
				channelIdText.setVisibility(View.VISIBLE);
			}
			if (channelTitleText != null)
				channelTitleText.setText(channel.title);
			// Without an ad subtitle the guide line is cleared, and the row calls its own notify
			// with the channel id, taking the same path as an observer update.
			if (Utility.stringIsEmpty(channel.ad_subtitle)) {
				// epgText is used here without a null check, so the layout must contain the guide
				// text view.
				epgText.setText("");
				epgText.setVisibility(View.GONE);
				this.notify("notify_epgupdated", null, channel.channelId);
			} else {
				epgText.setText(channel.ad_subtitle);
				epgText.setVisibility(View.VISIBLE);
			}

			// Hidden first so a reused row does not keep the ad image of a previous channel.
			if (adImage != null)
				adImage.setVisibility(View.GONE);
			// channels with an ad number show the ad image in place of the channel number
			if (!Utility.stringIsEmpty(channel.ad_num) && adImage != null) {
				if (channelIdText != null)
					channelIdText.setVisibility(View.INVISIBLE);
				adImage.setVisibility(View.VISIBLE);
				// The image load runs in the background, off the UI thread.
				Utility.runInBackground(new LoadChannelIconRunnable(this));
			}
		}
	}

	public final void setItemEnabled(boolean enabled) {
		if (channelIdText != null)
			channelIdText.setEnabled(enabled);
		if (channelTitleText != null)
			channelTitleText.setEnabled(enabled);
		if (epgText != null)
			epgText.setEnabled(enabled);
		if (contentContainer != null)
			contentContainer.setEnabled(enabled);
	}

	@Override
	public void notify(String name, Object sender, Object info) {
		if (name.equals("notify_epgupdated")) {
			// Unlike BottomView, any non-null info is passed on, not only strings.
			if (info == null)
				return;
			Utility.runInUIThread(new UpdateEpgTextRunnable(this, info));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (epgText != null)
			ObserverManager.getInstance().addObserver("notify_epgupdated", this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ObserverManager.getInstance().removeObserver(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!this.isInEditMode()) {
			channelIdText = (MRTextView) this.findViewById(R.id.ChannelIdTextView);
			channelTitleText = (MRTextView) this.findViewById(R.id.ChannelTitleTextView);
			epgText = (MRTextView) this.findViewById(R.id.ChannelEpgTextView);
			contentContainer = this.findViewById(R.id.channelContentContainer);
			adImage = (ImageView) this.findViewById(R.id.AdImageView);
			if (epgText != null)
				ObserverManager.getInstance().addObserver("notify_epgupdated", this);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

}
