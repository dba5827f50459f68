/*
 * Holds the video surface and the overlays drawn for one playback: subtitle text, exercise info
 * and logo, scrolling subtitles, an optional music view and a bottom ad image. bindPlayer attaches
 * the view to a PlayerManager, reads its current item and sets up the overlays that apply to it.
 * reset undoes those steps so the view can be bound again. Child views are looked up in
 * onFinishInflate and released on detach.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.view.ExerciseInfoView;

public class PlayerView extends RelativeLayout {

	private PlayerManager playerHost;
	private LinearLayout videoContainer;
    private SubTitleView subTitleView;
    private ExerciseInfoView exerciseInfoView;
	private MusicView musicView;
	private LinearLayout backgroundLayout;

	public PlayerView(Context context) {
		super(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The music view is inflated only when first needed. It is inserted at child index 1, so it
	 * draws above the first child and below the rest. Repeated calls with the same value do
	 * nothing.
	 */
	private void setMusicVisible(boolean visible)
	{
		if (visible && this.musicView == null) {
			this.musicView = (MusicView)LayoutInflater.from(this.getContext()).inflate(R.layout.playermusicview_layout, null);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addView(this.musicView, 1, param);
		}
		else if (!visible && this.musicView != null) {
			this.removeView(this.musicView);
			this.musicView = null;
		}
	}

    /**
     * Created only for items that carry a bottom ad URL, and removed again by reset.
     */
    ImageView adImageView;
	String adUrl = null;
	
	public final void showExerciseLogo(){
		if(this.exerciseInfoLogoView != null){
			this.exerciseInfoLogoView.setVisibility(View.VISIBLE);
		}
	}

	public final void setSubTitle(int startTime, String subTitle)
	{
		if (this.subTitleView != null) {
			this.subTitleView.showText(startTime, subTitle);
		}
	}

	/**
	 * Replaces any surface already in the container; a null surface or missing container leaves it
	 * unchanged.
	 */
	public final void setVideoView(SurfaceView surfaceView)
	{
		if (this.videoContainer != null && surfaceView != null) {
			this.videoContainer.removeAllViews();
			this.videoContainer.addView(surfaceView);
		}
	}

	public final void bindPlayer(PlayerManager manager, boolean isMusic) 
	{
		this.playerHost = manager;
		if (isMusic) {
			setMusicVisible(true);
		}
		if (this.backgroundLayout != null) {
			// Transparent while a player is bound; reset makes it opaque black again.
			this.backgroundLayout.setBackgroundColor(0x00000000);
		}
		
		PlayItem item = this.playerHost.getCurrentItem();
        // Only LiveChannel and WebVideoPlayItem supply an ad URL, and an empty ad_bottom counts as
        // none.
        if(item != null && item instanceof LiveChannel && !Utility.stringIsEmpty(((LiveChannel)item).ad_bottom))
        	adUrl = ((LiveChannel)item).ad_bottom;
        else if(item != null && item instanceof WebVideoPlayItem && !Utility.stringIsEmpty(((WebVideoPlayItem)item).ad_bottom))
        	adUrl = ((WebVideoPlayItem)item).ad_bottom;
        else
        	adUrl = null;
        
        // The image view is added once, pinned to the bottom at full width, and its loading runs
        // through CoverImageLoader in the background.
        if (!Utility.stringIsEmpty(adUrl) && adImageView == null) {
			adImageView = new ImageView(this.getContext());
			adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.MATCH_PARENT,
        			RelativeLayout.LayoutParams.WRAP_CONTENT);
        	param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	this.addView(adImageView, param);
        	Utility.runInBackground(new CoverImageLoader(this));
        }
		
		// The info view receives only exercise items; the scrolling subtitle view receives any
		// non-null item.
		if(this.exerciseInfoView != null && item != null && item instanceof ExerciseVideoPlayItem) {
			this.exerciseInfoView.setPlayItem((ExerciseVideoPlayItem)item);
		}
		if (this.scrollSubtitleView != null && item != null) {
			this.scrollSubtitleView.show(item);
		}
	}

	/**
	 * Drops the manager and ad URL, removes the music view, surface, background children and ad
	 * image, and hides the logo and scrolling subtitles.
	 */
	public final void reset() {
		this.playerHost = null;
		this.adUrl = null;
		setMusicVisible(false);
		if (this.subTitleView != null) {
			this.subTitleView.clearText();
		}
		if (this.videoContainer != null) {
			this.videoContainer.removeAllViews();
		}
		if (this.backgroundLayout != null && this.backgroundLayout.getChildCount() != 0) {
			this.backgroundLayout.removeAllViews();
		}
		if (this.backgroundLayout != null) {
			this.backgroundLayout.setBackgroundColor(0xFF000000);
		}
		if (this.adImageView != null) {
			this.removeView(adImageView);
			this.adImageView = null;
		}
		if(this.exerciseInfoLogoView != null){
			this.exerciseInfoLogoView.setVisibility(View.GONE);
		}
		if (this.scrollSubtitleView != null) {
			this.scrollSubtitleView.hide();
		}
	}

	/**
	 * Releases the references found at inflation and removes every child.
	 */
	protected void onDetachedFromWindow() {
		this.videoContainer = null;
		this.musicView = null;
        this.subTitleView = null;
		this.playerHost = null;
		this.backgroundLayout = null;
		this.exerciseInfoView = null;
		removeAllViews();
		super.onDetachedFromWindow();
	}

	private View exerciseInfoLogoView;
	private ScrollSubtitleView scrollSubtitleView;
	protected void onFinishInflate() {
		if (!this.isInEditMode()) {
			this.videoContainer = (LinearLayout)this.findViewById(R.id.VideoView);
            this.subTitleView = (SubTitleView)this.findViewById(R.id.SubTitleView);
            this.exerciseInfoView = (ExerciseInfoView) this.findViewById(R.id.ExerciseInfoView);
            this.exerciseInfoLogoView = this.findViewById(R.id.ExerciseInfoLogoView);
            this.scrollSubtitleView = (ScrollSubtitleView) this.findViewById(R.id.ScrollSubtitleView);
		}
		super.onFinishInflate();
	}

}
