/*
 * Draws a circular progress indicator. It first paints a ring (style 0) or a filled disc (style 1)
 * in the ring colour, then an arc or pie slice in the progress colour that starts at 12 o'clock
 * and sweeps clockwise in proportion to progress / maxValue. Colours, stroke width, maximum and
 * style come from the RoundProgressBar styleable attributes.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.moliexercise.android.R;

public class RoundProgressBar extends View {

    private Paint paint;
    private int ringColor;
    private int progressColor;
    private float strokeWidth;
    private float maxValue;
    private float progress;
    private int style;

    private boolean visible = true;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // The indices follow the order of R.styleable.RoundProgressBar. The defaults are red ring,
        // green progress, width 5, max 100, style 0.
        ringColor = attributeSet.getColor(0, Color.RED);
        progressColor = attributeSet.getColor(1, Color.GREEN);
        strokeWidth = attributeSet.getDimension(2, 5);
        maxValue = attributeSet.getFloat(3, 100);
        style = attributeSet.getInt(4, 0);

        attributeSet.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (visible) // 根据visible决定是否绘制
        {

            // The circle is sized from the width alone, and centre Y is set equal to centre X. It
            // therefore fits only when the view is at least as tall as it is wide.
            int centreX = this.getWidth() / 2;
            int centreY = centreX;

            // 圆的半径，减去线宽
            float radius = centreX - strokeWidth;

            // 大圈
            paint.setColor(ringColor);

            // A style other than 0 or 1 keeps whatever paint style was set last.
            switch (this.style) {   // 根据风格设置画笔，默认为空芯
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    break;
                case 1:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    break;
            }

            paint.setStrokeWidth(strokeWidth);  // 设置线宽
            canvas.drawCircle(centreX, centreY, radius, paint); // 画大圈

            // 进度
            paint.setStrokeWidth(0);    // 设置进度线宽
            // In Android's Paint, a stroke width of 0 draws a one-pixel hairline whatever the
            // canvas scale.
            paint.setColor(progressColor);  // 设置进度颜色

            float left = centreX - radius;
            float top = centreX - radius;
            float right = centreX + radius;
            float bottom = centreX + radius;
            RectF areaOfPie = new RectF(left, top, right, bottom);

            // For example, progress 25 out of a max of 100 gives 25 * 360 / 100 = 90 degrees.
            float sweepAngle = this.progress * 360 / this.maxValue; // 计算圆弧的角度，mr值 / mrMax值 * 360 = 要画的角度
            // 过滤，防止sweepAngle过小
            if (sweepAngle > 0.f&& sweepAngle < 5.f) {
                // Progress 1 out of 100 would sweep 3.6 degrees and is raised to 5. A zero sweep
                // stays zero.
                sweepAngle = 5.f;
            }

            // 根据风格

            switch (this.style) {
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    // Canvas angles run clockwise from 3 o'clock, so -90 starts at the top.
                    // useCenter false draws only the arc.
                    canvas.drawArc(areaOfPie, -90, sweepAngle, false, paint);

                    break;
                case 1:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // Fill style skips a zero sweep. useCenter true joins the arc to the centre,
                    // which gives a pie slice.
                    if (progress != 0) {
                        canvas.drawArc(areaOfPie, -90, sweepAngle, true, paint);
                    }

                    break;
            }

        }
    }

}
