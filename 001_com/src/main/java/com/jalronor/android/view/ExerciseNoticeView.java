/*
 * A notice panel, inflated from exercisenotice_layout, that shows a message, an optional
 * description line and an icon for the remote-control key the user should press. show changes only
 * the parts whose child views were found after inflation.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

public class ExerciseNoticeView extends LinearLayout {

	private TextView msgTextView;
	private TextView descTextView;
	private ImageView keyImageView;

	public ExerciseNoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExerciseNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExerciseNoticeView(Context context) {
		super(context);
	}

	public static ExerciseNoticeView create(Context context) {
		// The view is inflated with no parent, so the caller must add the returned view to a
		// container itself.
		ExerciseNoticeView v = (ExerciseNoticeView) LayoutInflater.from(context)
				.inflate(R.layout.exercisenotice_layout, null);
		return v;
	}

	public final void show(String message, String desc, int key) {
		// An empty message keeps whatever text the view already shows.
		if (!Utility.stringIsEmpty(message) && msgTextView != null) {
			msgTextView.setText(message);
		}

		if (descTextView != null) {
			// An empty description hides its line, so the line takes no space.
			if (Utility.stringIsEmpty(desc)) {
				descTextView.setVisibility(View.GONE);
			} else {
				descTextView.setVisibility(View.VISIBLE);
				descTextView.setText(desc);
			}
		}
		
		if (keyImageView != null) {
			// 0 means no matching icon. KEYCODE_ENTER and KEYCODE_DPAD_CENTER both map to
			// icon_key_ok, and any key not listed hides the icon.
			int keyResid = 0;
			if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
				keyResid = R.drawable.icon_key_ok;
			} else if (key == KeyEvent.KEYCODE_DPAD_UP) {
				keyResid = R.drawable.icon_key_up;
			} else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
				keyResid = R.drawable.icon_key_down;
			} else if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
				keyResid = R.drawable.icon_key_right;
			} else if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
				keyResid = R.drawable.icon_key_left;
			} else if (key == KeyEvent.KEYCODE_MENU) {
				keyResid = R.drawable.icon_key_menu;
			} else if (key == KeyEvent.KEYCODE_BACK) {
				keyResid = R.drawable.icon_key_back;
			}
			if (keyResid != 0) {
				keyImageView.setVisibility(View.VISIBLE);
				keyImageView.setImageResource(keyResid);
			} else {
				keyImageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!this.isInEditMode()) {
			msgTextView = (TextView) findViewById(R.id.MsgTextView);
			descTextView = (TextView) findViewById(R.id.DescTextView);
			keyImageView = (ImageView) findViewById(R.id.KeyImageView);
		}
	}
}
