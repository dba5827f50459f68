package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of playermusicview_layout, shown over the video area while audio plays.
 */
public class MusicView extends RelativeLayout {

	public MusicView(Context context) {
		super(context);
	}

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
