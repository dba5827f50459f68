package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlayItem;

/**
 * Player overlay for display mode 0: a loading row with status, buffer percentage and speed in the
 * top left corner, a tip line under it, a fast forward or rewind icon in the centre, and toasts.
 */
public class PlayerInfoView extends FrameLayout {
	Toast toast;
	PlayerViewHost controller;
	private LinearLayout loadingLayout;
	private TextView statusText, progressText, speedText, tipText;
	private ImageView seekImage;

	public PlayerInfoView(Context context) {
		super(context);
	}

	public PlayerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private TextView addText(LinearLayout parent, int sp) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setPadding(0, 0, 16, 0);
		parent.addView(tv);
		return tv;
	}

	private void setText(TextView view, String text) {
		if (view != null)
			view.setText(text == null ? "" : text);
	}

	public final void setPlayerController(PlayerViewHost controller) {
		this.controller = controller;
	}

	public final void reset() {
		setLoadingVisible(false);
		setText(statusText, null);
		setText(progressText, null);
		setText(speedText, null);
		showTip(null);
		if (seekImage != null)
			seekImage.setVisibility(View.GONE);
	}

	public final void setLoadingVisible(boolean visible) {
		if (loadingLayout != null)
			loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final boolean isLoadingVisible() {
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	public final void setStatusText(String text) {
		setText(statusText, text);
	}

	public final void setProgressText(String text) {
		setText(progressText, text);
	}

	public final void setSpeedText(String text) {
		setText(speedText, text);
	}

	public final void showTip(String text) {
		if (tipText != null) {
			tipText.setText(text == null ? "" : text);
			tipText.setVisibility(Utility.stringIsEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	public final void showToast(String message) {
		Utility.runInUIThread(new ToastRunnable(this, message));
	}

	// Message 318 while a forward seek key is held
	public final void showFastForward(boolean show) {
		showSeekIcon(R.drawable.icon_fast_forward, show);
	}

	// Message 319 while a rewind seek key is held
	public final void showRewind(boolean show) {
		showSeekIcon(R.drawable.icon_fast_rewind, show);
	}

	private void showSeekIcon(int resId, boolean show) {
		if (seekImage == null)
			return;
		if (show)
			seekImage.setImageResource(resId);
		seekImage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// A newly ready item starts without the previous item's buffer figures.
	public final void setPlayItem(PlayItem item) {
		setText(progressText, null);
		setText(speedText, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		loadingLayout = new LinearLayout(getContext());
		loadingLayout.setGravity(Gravity.CENTER_VERTICAL);
		ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		bar.setPadding(0, 0, 16, 0);
		loadingLayout.addView(bar);
		statusText = addText(loadingLayout, 22);
		progressText = addText(loadingLayout, 22);
		speedText = addText(loadingLayout, 22);
		column.addView(loadingLayout);
		LinearLayout tipLayout = new LinearLayout(getContext());
		tipText = addText(tipLayout, 20);
		column.addView(tipLayout);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_52);
		addView(column, lp);
		seekImage = new ImageView(getContext());
		addView(seekImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		reset();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		super.onDetachedFromWindow();
	}
}
