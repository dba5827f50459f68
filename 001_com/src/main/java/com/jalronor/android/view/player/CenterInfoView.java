/*
 * A central player overlay that shows a loading animation, a seek icon, a title line and a buffer
 * line. Two flags steer it. active is set by show, cleared by dismiss and showLoading, and gates
 * showBufferText and setTopMessage. keepVisible is set while a forward or rewind icon is shown, so
 * dismiss leaves the overlay up until showIcon(false) or forceDismiss clears it. Children are
 * found in onFinishInflate and are null-checked before use.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

public class CenterInfoView extends LinearLayout {
	private TextView titleText = null;
	private ImageView iconImage = null;
	private ImageView bgImage = null;
	private TextView bufferText = null;
	PlayerViewHost listener = null;
	boolean keepVisible;
	/**
	 * 0 picks the large loading drawable, and 1 picks the small one plus the loading title.
	 * setLoadingIconMode sets it to 1, and nothing here resets it.
	 */
	private int loadingMode = 0;
	private boolean active;
	private Runnable hideTask = new CenterInfoRefreshTask(this);

	public CenterInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterInfoView(Context context) {
		super(context);
	}

	/**
	 * Showing pins the overlay with the icon and blanks the text lines. Hiding either reposts
	 * hideTask for two seconds when the host reports playing, or unpins the overlay and switches
	 * to the loading state.
	 */
	private void showIcon(int resourceId, boolean show) {
		if (iconImage == null)
			return;
		if (show) {
			this.keepVisible = true;
			this.setVisibility(View.VISIBLE);
			if (iconImage != null) {
				iconImage.clearAnimation();
				iconImage.setImageResource(resourceId);
			}
			resetViews();
		} else {
			// Reads the host without a null check, so setListener must run before any
			// showForward(false) or showRewind(false).
			if (listener.isPlaying()) {
				if (hideTask != null) {
					this.removeCallbacks(hideTask);
					this.postDelayed(hideTask, 2000L);
				}
			} else {
				this.keepVisible = false;
				showLoading();
			}
		}
	}

	private void resetViews() {
		if (bufferText != null) {
			bufferText.setText("");
			bufferText.setVisibility(View.GONE);
		}
		if (titleText != null) {
			titleText.setText("");
		}
	}

	public final void setLoadingIconMode() {
		loadingMode = 1;
	}

	public final void setListener(PlayerViewHost listener) {
		this.listener = listener;
	}

	public final void showBufferText(String text) {
		if (bufferText != null && this.active) {
			bufferText.setVisibility(View.VISIBLE);
			bufferText.setText(text);
		}
	}

	public final void showBufferingMessage(String movieName, int progress) {
		if (titleText != null) {
			if (titleText.getVisibility() != View.VISIBLE)
				titleText.setVisibility(View.VISIBLE);
			// -1 with a name means buffering; an empty name means still loading
			if (progress == -1 && !Utility.stringIsEmpty(movieName)) {
				// Example: (-1, "Movie") gives the buffering format filled with "Movie"; (0, null)
				// or any empty name gives the loading string; (50, "Movie") shows just "Movie".
				String msg = getContext().getString(R.string.player_topbuffing);
				titleText.setText(String.format(msg, movieName));
			} else if (Utility.stringIsEmpty(movieName)) {
				String msg = getContext().getString(R.string.player_toploading);
				titleText.setText(msg);
			} else {
				titleText.setText(movieName);
			}
		}
	}

	public final void showForward(boolean show) {
		showIcon(R.drawable.icon_fast_forward, show);
	}

	public final void setBufferMessage(String text) {
		if (bufferText != null) {
			bufferText.setVisibility(View.VISIBLE);
			bufferText.setText(text);
			if (titleText != null) {
				// An empty title is hidden so the buffer line stands alone.
				if (titleText.getText() == null || Utility.stringIsEmpty(titleText.getText().toString())) {
					titleText.setVisibility(View.GONE);
				}
			}
		}
	}

	public final void showRewind(boolean show) {
		showIcon(R.drawable.icon_fast_rewind, show);
	}

	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public final void dismiss() {
		Utility.LogD("SystemPlayer", "CenterView dismiss called");
		this.active = false;
		// While an icon is pinned, only active is cleared and the overlay stays shown.
		if (!keepVisible) {
			setVisibility(View.GONE);
			if (iconImage != null)
				iconImage.clearAnimation();
			resetViews();
		}
	}

	public final void setTopMessage(String text) {
		if (titleText != null && this.active)
			titleText.setText(text);
	}

	public final void showLoading() {
		this.active = false;
		// Off TV the visibility is left as it is, so the loading state only clears the text and
		// active.
		if (Utility.isTV()) {
			this.setVisibility(View.VISIBLE);
			if (iconImage != null) {
				iconImage.clearAnimation();
				iconImage.setImageResource(R.drawable.icon_pause);
			}
		}
		resetViews();
	}

	public final void setTitle(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	public final void show() {
		// Only the first call after dismiss or showLoading starts the animation; later calls
		// return without restarting it.
		if (!this.active) {
			this.active = true;
			this.setVisibility(View.VISIBLE);
			if (iconImage != null) {
				if (bgImage != null)
					bgImage.setVisibility(View.VISIBLE);
				if (loadingMode == 0)
					iconImage.setImageResource(R.drawable.playerloading_big);
				else if (loadingMode == 1) {
					iconImage.setImageResource(R.drawable.playeloading);
					showBufferingMessage(null, 0);
				}
				iconImage.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.animator.popup_loading);
				// The cast fails for drawables that are not bitmaps; the exception is caught so
				// the animation still starts.
				try {
					BitmapDrawable drawable = (BitmapDrawable) iconImage.getDrawable();
					if (drawable != null)
						drawable.setAntiAlias(true);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				animation.setInterpolator(new LinearInterpolator());
				// Linear and endlessly repeating, so the loading animation runs at an even pace
				// until clearAnimation is called.
				animation.setRepeatCount(Animation.INFINITE);
				iconImage.startAnimation(animation);
			}
		}
	}

	public final void forceDismiss() {
		this.keepVisible = false;
		dismiss();
	}

	@Override
	protected void onDetachedFromWindow() {
		listener = null;
		titleText = null;
		if (iconImage != null) {
			iconImage.clearAnimation();
			iconImage = null;
		}
		bufferText = null;
		bgImage = null;
		// Removing the pending task keeps it from running on a detached view.
		if (hideTask != null) {
			removeCallbacks(hideTask);
			hideTask = null;
		}
		this.removeAllViews();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		if (!this.isInEditMode()) {
			titleText = (TextView) this.findViewById(R.id.CenterInfoTitle);
			iconImage = (ImageView) this.findViewById(R.id.CenterInfoImg);
			bufferText = (TextView) this.findViewById(R.id.CenterInfoBufferTextView);
			if (bufferText != null)
				bufferText.setVisibility(View.GONE);
			bgImage = (ImageView) this.findViewById(R.id.CenterInfoImgBg);
			if (bgImage != null)
				bgImage.setVisibility(View.GONE);
		}
		super.onFinishInflate();
	}
}
