/*
 * Draws a white 2-pixel outline around the box described by a FocusedBoxGeometry target.
 * setFocusTarget stores the target and turns drawing on, and attaching to a window schedules
 * FocusedBoxWidthTask 100 ms later.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocusedBoxView extends RelativeLayout {

	public FocusedBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FocusedBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		postDelayed(new FocusedBoxWidthTask(this), 100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		if (focusTarget != null) {
			
			// scale stays 1.0, so the box is drawn at the target's own size.
			float scale = 1.0f;
				int width = (int)(focusTarget.getBoxWidth() * scale);
				int height = (int)(focusTarget.getBoxHeight() * scale);
				Point position = focusTarget.getBoxPosition();
				Paint drawPaint = new Paint();
				drawPaint.setColor(Color.WHITE);
				drawPaint.setStrokeWidth(2.0f);
				drawPaint.setStyle(Style.STROKE);
				// The rectangle is centred on the box position. For example, position (100, 50)
				// with width 40 and height 20 gives left 80, top 40, right 121 and bottom 61.
				canvas.drawRect(position.x - width / 2, position.y - height
						/ 2, position.x + width / 2 + 1,
						position.y + height / 2 + 1, drawPaint);
		}
	}

	private FocusedBoxGeometry focusTarget;

	public final void setFocusTarget(FocusedBoxGeometry target) {
		focusTarget = target;
		// A layout draws nothing of its own unless told to, so onDraw runs only after this.
		setWillNotDraw(false);
		invalidate();
	}
}
