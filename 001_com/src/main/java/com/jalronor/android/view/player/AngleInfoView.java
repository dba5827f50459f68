/*
 * Shows a short-lived angle indicator that hides itself. show makes the view visible and reposts a
 * runnable that calls hide one second later, so repeated show calls keep pushing the hide back.
 * The child views and the runnable are looked up in onFinishInflate. Every public method checks
 * them for null, so calls made before inflation or after detach leave the children untouched.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;

public class AngleInfoView extends RelativeLayout {
	private ImageView angleImage = null;
	private TextView angleTitle = null;
	private Runnable hideTask = null;

	/**
	 * Posted with postDelayed, so it runs on the UI thread; its only work is hiding the whole view
	 * and its title.
	 */
	private class AngleInfoRefresher implements Runnable {
		public void run() {
			if (AngleInfoView.this != null)
				AngleInfoView.this.hide();
		}
	}

	public AngleInfoView(Context context) {
		super(context);
	}

	public AngleInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AngleInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		angleImage = null;
		angleTitle = null;
		// Removing the pending runnable keeps hide from firing on a detached view.
		if (hideTask != null) {
			this.removeCallbacks(hideTask);
			hideTask = null;
		}
		this.removeAllViews();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		if (!this.isInEditMode()) {
			angleImage = (ImageView) this.findViewById(R.id.AngleinfoImg);
			angleTitle = (TextView) this.findViewById(R.id.AngleinfoTitle);
			// Created only outside edit mode, so in the layout editor show never schedules an
			// auto-hide.
			hideTask = new AngleInfoRefresher();
		}
		super.onFinishInflate();
	}

	public final void show() {
		boolean visible = getVisibility() == View.VISIBLE;
		if (!visible)
			setVisibility(View.VISIBLE);
		// restart the one second auto-hide delay
		if (hideTask != null) {
			this.removeCallbacks(hideTask);
			postDelayed(hideTask, 1000);
		}
	}

	public final void setTitle(String title) {
		if (angleTitle != null)
			angleTitle.setText(title);
	}

	public final void setTitleVisible(boolean visible) {
		if (angleTitle != null)
			angleTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * show does not restore the title, so after hide it stays gone until setTitleVisible(true) is
	 * called.
	 */
	public final void hide() {
		setVisibility(View.GONE);
		setTitleVisible(false);
	}

	public final void hideImage() {
		if (angleImage != null)
			angleImage.setVisibility(View.GONE);
	}

}
