package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.PlayList;

/**
 * Live channel category navigator: previous and next arrows around the name of the category
 * categoryId. A click moves to the neighbouring category and hands its play list to the listener.
 */
public class PlayerLeftView extends LinearLayout {
	public interface ChannelListener {
		void setPlayList(PlayList playList);

		void onChannelChanged(int cid);
	}

	int categoryId;
	LiveChannel currentChannel;
	ChannelListener channelListener;
	private TextView titleView;

	public PlayerLeftView(Context context) {
		super(context);
		init();
	}

	public PlayerLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView prev = new ImageView(getContext());
		prev.setImageResource(R.drawable.icon_arrow_left);
		prev.setOnClickListener(new PrevChannelClickListener(this));
		addView(prev);
		titleView = new TextView(getContext());
		titleView.setTextColor(0xFFFFFFFF);
		addView(titleView);
		ImageView next = new ImageView(getContext());
		next.setImageResource(R.drawable.icon_arrow_right);
		next.setOnClickListener(new NextChannelClickListener(this));
		addView(next);
	}

	static void refreshChannelNav(PlayerLeftView view) {
		if (view.titleView != null)
			view.titleView.setText(LiveChannelManager.getInstance().getCategoryName(view.categoryId));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshChannelNav(this);
		post(new PlayerLeftViewFocusRunnable(this));
	}
}
