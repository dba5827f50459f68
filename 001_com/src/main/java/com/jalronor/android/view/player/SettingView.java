/*
 * Settings panel whose function item views are refreshed from data built by the player controller.
 * Each event number selects one controller build method, and the result is set on the item view
 * found by tag inside the function container. Refreshes do nothing until setPlayerController has
 * been called and the container has been found at inflation; detaching drops both.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.view.FunctionContainerView;
import com.jalronor.android.view.FunctionItemView;
import com.jalronor.android.view.widget.BounceListView;

public class SettingView extends RelativeLayout {

	private BounceListView topList = null;
	private BounceListView bottomList = null;
	
	private FunctionContainerView functionContainer;
	
	public final LinearLayout getSettingLayout() {
		return (LinearLayout)findViewById(R.id.SettingviewLayout);
	}

	public SettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingView(Context context) {
		super(context);
	}
	
	private PlayerController controller = null;

	public final void setPlayerController(PlayerController controller) {
		this.controller = controller;
	}

	/**
	 * Returns null when there is no controller or the event is not one of the ten listed;
	 * otherwise it returns whatever the chosen build method gives.
	 */
	private FunctionItemData findFunctionData(int event) {
		if (controller == null)
			return null;
		FunctionItemData data = null;
		switch (event) {
		case 1017:
			data = controller.buildAudioTrackFunction();
			break;
		case 1022:
			data = controller.buildSubtitleFunction();
			break;
		case 1018:
			data = controller.buildAudioChannelFunction();
			break;
		case 1009:
			data = controller.buildFrameFunction();
			break;
		case 1033:
			data = controller.buildProvinceFunction();
			break;
		case 1034:
			data = controller.buildFavoriteFunction();
			break;
		case 1012:
			data = controller.buildEpisodeFunction();
			break;
		case 1016:
			data = controller.buildSpeedFunction();
			break;
		case 1032:
			data = controller.buildSourceFunction();
			break;
		case 1015:
			data = controller.buildDecodeFunction();
			break;
		}
		return data;
	}
	/**
	 * The int event is boxed to an Integer, so it matches only an item view tagged with an equal
	 * Integer. Needs functionContainer, which is set from inflation until detach.
	 */
	public final void refreshItem(int event) {
		FunctionItemView itemView = (FunctionItemView)functionContainer.findViewWithTag(event);
		if (itemView != null) {
			FunctionItemData data = findFunctionData(event);
			if(data != null)
				itemView.setItem(data);
		}
	}
	public final void refreshItems(PlayItem playItem) {
		boolean isLive = playItem instanceof LiveChannel;
		if (controller == null || functionContainer == null)
			return;
		int[] events;
		// A live channel refreshes favorite, source, decode, frame and province; any other item
		// refreshes episode, source, decode, frame, speed, subtitle, audio channel and audio
		// track.
		if (isLive)
			events = new int[]{1034, 1032, 1015, 1009, 1033};
		else
		    events = new int[]{1012, 1032, 1015, 1009, 1016, 1022, 1018, 1017};
		int size = events.length;
		for (int i = 0; i < size; i++) {
			FunctionItemData data = findFunctionData(events[i]);
			if (data != null) {
				// Unlike refreshItem, the view is found by the built data's tag rather than by the
				// event number.
				FunctionItemView itemView = (FunctionItemView)functionContainer.findViewWithTag(data.tag);
				if (itemView != null)
					itemView.setItem(data);
			}
		}
	}
	@Override
	protected void onFinishInflate() {
		if(isInEditMode()) {
		}
		else {
			View settingLayout = findViewById(R.id.SettingviewLayout);
			if (settingLayout != null) {
				// A zero-length alpha animation from 1 to 0 with fill-after makes the setting
				// layout fully transparent at once, while it keeps its place and visibility.
				AlphaAnimation alp =
					new AlphaAnimation(1.0F, 0.0F);
				alp.setDuration(0);
				alp.setRepeatCount(0);
				alp.setFillAfter(true);
				settingLayout.startAnimation(alp);
			}
			functionContainer = (FunctionContainerView)findViewById(R.id.FunctionContainerView);
		}
		super.onFinishInflate();
	}
    	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The focus task is posted so that it runs after attachment finishes.
		post(new SettingFocusTask(this));

	}
	/**
	 * Adapters are cleared, the function container is emptied, and the controller is dropped
	 * before all children are removed, so later refreshItems calls return early.
	 */
	protected void onDetachedFromWindow() {
		View settingLayout = findViewById(R.id.SettingviewLayout);
		if (settingLayout != null)
		settingLayout.clearAnimation();
		
		if (topList != null) {
			topList.setAdapter(null);
			topList = null;
		}
		if (bottomList != null) {
			bottomList.setAdapter(null);
			bottomList = null;
		}
		if (functionContainer != null) {
			functionContainer.removeAllViews();
			functionContainer = null;
		}
		controller = null;
		
		removeAllViews();
		super.onDetachedFromWindow();
	}

}
