/*
 * Draws a faint white frame and two reference lines at one third and two thirds of the height.
 * Each line is a short tick at the left edge, a centred label and a segment across the right
 * labelGap pixels. The upper line carries the fifteen-minute label, the lower the five-minute one:
 * the fractions at which LightExerciseGraphView plots 900 s and 300 s within its plot height.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;

public class LightExerciseBaseLineView extends RelativeLayout {
    
    private int labelMargin = 0;
    private int labelGap = 0;
    /**
     * Offset from a line's y to the baseline that centres the label's font box on the line:
     * (-bottom - top) / 2, so top -28 and bottom 8 give 10.
     */
    private int textBaseline = 00;
    private Path linePath = new Path();
    private Paint linePaint = new Paint();
    private Paint textPaint;
    private String fifteenMinutesText;
    private String fiveMinutesText;
    
    public LightExerciseBaseLineView(Context context) {
        this(context, null);
    }

    public LightExerciseBaseLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightExerciseBaseLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false);

        // 初始化画线画笔
        linePaint.setColor(Color.WHITE);
        // Alpha 0x4c is 76 of 255, about 30 % opacity; stroke width 0 draws a one-pixel hairline.
        linePaint.setAlpha(0x4c);
        linePaint.setStrokeWidth(0);
        linePaint.setStyle(Paint.Style.STROKE);
        
        // 初始化画文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(0x4c);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm =  textPaint.getFontMetricsInt();
        textBaseline = (-fm.bottom - fm.top) / 2;

        textPaint.setTextSize((float)context.getResources().getDimension(R.dimen.dp_20));
        labelMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_16);
        labelGap = context.getResources().getDimensionPixelOffset(R.dimen.dp_874);
        fifteenMinutesText = context.getString(R.string.text_fifteen_minutes);
        fiveMinutesText = context.getString(R.string.text_five_minutes);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidateDelayed(100);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        // Minus one so the right and bottom frame edges land on the last pixel column and row
        // rather than just outside the view.
        int width = getWidth() - 1;
        int height = getHeight() - 1; 
        if (width > 0 && height > 0) {
            // 画背景边框
            linePath.reset();
            linePath.moveTo(0, 0);
            linePath.lineTo(width, 0);
            linePath.lineTo(width, height);
            linePath.lineTo(0, height);
            linePath.close();
            canvas.drawPath(linePath, linePaint);
            
            // 画15分钟基准图
            canvas.drawLine(0, height / 3, labelMargin, height / 3, linePaint);
            // The label is centred between the left tick and the right segment: width 1000,
            // labelMargin 16 and labelGap 874 put it at 16 + 110 / 2 = 71.
            canvas.drawText(fifteenMinutesText, labelMargin + (width - labelMargin - labelGap) / 2, height / 3 + textBaseline, textPaint);
            canvas.drawLine(width - labelGap, height / 3, width, height / 3, linePaint);
            
            // 画5分钟基准图
            canvas.drawLine(0, height * 2 / 3, labelMargin, height * 2 / 3, linePaint);
            canvas.drawText(fiveMinutesText, labelMargin + (width - labelMargin - labelGap) / 2, height * 2 / 3 + textBaseline, textPaint);
            canvas.drawLine(width - labelGap, height * 2 / 3, width, height * 2 / 3, linePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
