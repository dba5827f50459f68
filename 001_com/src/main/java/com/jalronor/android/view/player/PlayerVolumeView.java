/*
 * A volume indicator that slides in from the right, draws a bar whose height matches the volume
 * percentage, and hides itself 8 seconds after the last update. The hide timer runnable exists
 * only while the view is attached, and each showVolume call restarts it.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;

public class PlayerVolumeView extends LinearLayout {

	ImageView volumeImage;
	View volumeBarBackground;
	View volumeBarProgress;
	
	Runnable hideRunnable;
	
	public PlayerVolumeView(Context context) {
		super(context);
	}
	
	public PlayerVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PlayerVolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	// Slides the view out to the right unless it is already gone
	void hideVolume() {
		if (this.getVisibility() != View.GONE) {
			// Slides the view right by its own width over 100 ms; VolumeAnimationListener handles
			// what happens when it ends.
			TranslateAnimation animation = new TranslateAnimation(0, this.getWidth(), 0, 0);
			animation.setDuration(100);
			animation.setAnimationListener(new VolumeAnimationListener(this));
			this.startAnimation(animation);
		}
	}
	
	/**
	 * Returns early if any bar view is missing. Cancelling the pending hide first lets every call
	 * restart the 8-second timer.
	 */
	public final void showVolume(final int volumeImgResId, final int mutedImgResId, final int volumePercent) {
		if(this.volumeBarBackground == null || this.volumeBarProgress == null
				|| this.volumeImage == null) {
			return;
		}
		
		removeCallbacks(this.hideRunnable);
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
			
			TranslateAnimation animation = new TranslateAnimation(this.getWidth(),0,0,0);
			animation.setDuration(100);
			this.startAnimation(animation);
		}		
		
		int bghight = this.volumeBarBackground.getHeight();
		// Before the first layout the background height is 0, so the same call is re-posted to run
		// after layout and this pass stops without starting the timer.
		if(bghight <=0) {
			this.post(new Runnable() {
				@Override
				public void run() {
					PlayerVolumeView.this.showVolume(volumeImgResId, mutedImgResId, volumePercent);
				}
			});
			return;
		}
		// A percentage of 0 or less shows the muted icon and hides the bar instead of drawing a
		// zero-height one.
		if (volumePercent <= 0 ) {
			this.volumeBarProgress.setVisibility(View.GONE);
			this.volumeImage.setImageResource(mutedImgResId);
		}
		else {	
			this.volumeImage.setImageResource(volumeImgResId);
			this.volumeBarProgress.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams bottomPram = (RelativeLayout.LayoutParams)this.volumeBarProgress.getLayoutParams();
			if (bottomPram == null) {
				return;
			}
			// Multiplying before dividing keeps integer precision. Example: a 200 px background at
			// 35 percent gives a 70 px bar.
			bottomPram.height = bghight * volumePercent / 100; 
			this.volumeBarProgress.setLayoutParams(bottomPram);
		}
		this.postDelayed(this.hideRunnable, 8 * 1000);
	}
	
	protected void onAttachedToWindow() {
		// The runnable is recreated on each attach, and a view that is already visible starts its
		// 8-second countdown right away.
		this.hideRunnable = new VolumeDismissTask(this);
		if (this.getVisibility() != View.GONE) {
			this.postDelayed(this.hideRunnable, 8 * 1000);
		}
		super.onAttachedToWindow();
	}
	
	protected void onDetachedFromWindow() {
		removeCallbacks(this.hideRunnable);
		this.hideRunnable = null;
		super.onDetachedFromWindow();
	}	
	
	protected void onFinishInflate() {
		if(!this.isInEditMode()) {
			this.volumeBarBackground = this.findViewById(R.id.VolumeBarBackground);
			this.volumeBarProgress = this.findViewById(R.id.VolumeBarProgress);
			this.volumeImage = (ImageView)this.findViewById(R.id.VolumeImageView);
		}
		super.onFinishInflate();
	}	
}
