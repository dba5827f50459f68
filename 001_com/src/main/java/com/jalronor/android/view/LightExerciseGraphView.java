/*
 * Plots seconds of exercise per day as a filled line chart centred on a selected day, with
 * visibleDays days on each side. setData takes a map from day start in epoch milliseconds to
 * seconds, uses the earliest key as startTime, counts days up to today and selects today.
 * refreshLabels rebuilds the date labels and places the centre text above the selected point. Left
 * and right keys call slideSelection, which starts a short slide and hands the target index to a
 * GraphAnimationListener. animating blocks further slides until it is reset, as clearAnimating
 * does.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class LightExerciseGraphView extends RelativeLayout {
    
    private int maxSeconds = 15 * 60;
    private int visibleDays = 5;                        // 每边可见天数

    /**
     * Counted from startTime's day, normally 0 to dayCount - 1; -1 after setData(null).
     */
    int selectedIndex = 0;
    boolean animating = false;

    /**
     * Long epoch-millisecond keys, Integer seconds; only keys exactly startTime plus whole days
     * are ever read.
     */
    private HashMap dataMap = null;
    /**
     * Earliest key, or 0 without data; onDraw draws no chart while it is 0 or less.
     */
    private long startTime = 0;
    private long unusedTime = 0;
    /**
     * Days from startTime through today inclusive.
     */
    private int dayCount = 0;
    /**
     * Rebuilt on each draw with the x and y of every plotted point, in order.
     */
    private ArrayList xPositions = new ArrayList();
    private ArrayList yPositions = new ArrayList();
    /**
     * One label per slot, so index 0 belongs to selectedIndex - visibleDays.
     */
    private ArrayList dayLabels = new ArrayList();
    
    /**
     * Strip below the plot for date labels; the plot height is the view height minus this.
     */
    private int bottomMargin = 0;
    private int textOffset = 0;
    /**
     * Radius of the halo around the selected point, and also the smallest y any point gets, so the
     * halo is not cut off at the top.
     */
    private float selectedRadius = 0;
    private float selectedDotRadius = 0;
    private float dotRadius = 0;
    private TextView centerText = null;
    private View prevView = null;
    
    private Path linePath;
    private Path fillPath;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint dotPaint;
    private Paint selectedDotPaint;
    private Paint labelPaint;
    private Paint selectedLabelPaint;
    
    public LightExerciseGraphView(Context context) {
        this(context, null);
    }

    public LightExerciseGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightExerciseGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A RelativeLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);

        // Key handling needs focus, which is enabled only when Utility.isTV() returns true.
        if (Utility.isTV()) setFocusable(true);

        // configuration
        linePath = new Path();
        fillPath = new Path();
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(0x4e, 0xb5, 0xb4));
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setColor(Color.argb(25, 0x4e, 0xb5, 0xb4));
        fillPaint.setStrokeWidth(4);
        fillPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
        selectedDotPaint = new Paint();
        selectedDotPaint.setColor(Color.WHITE);
        selectedDotPaint.setAlpha(50);
        selectedDotPaint.setAntiAlias(true);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(0);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAlpha(0x4c);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm =  labelPaint.getFontMetricsInt();
        textOffset = (-fm.bottom - fm.top) / 2;
        labelPaint.setTextSize((float)context.getResources().getDimension(R.dimen.dp_20));
        selectedLabelPaint = new Paint();
        selectedLabelPaint.setAntiAlias(true);
        selectedLabelPaint.setStrokeWidth(0);
        selectedLabelPaint.setColor(Color.WHITE);
        selectedLabelPaint.setTextAlign(Paint.Align.CENTER);
        selectedLabelPaint.setTextSize((float)context.getResources().getDimension(R.dimen.dp_20));
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_60);
        selectedRadius = context.getResources().getDimension(R.dimen.dp_15);
        selectedDotRadius = context.getResources().getDimension(R.dimen.dp_8);
        dotRadius = context.getResources().getDimension(R.dimen.dp_3);
    }
    
    /**
     * Returns 0 for a day with no entry. The 1000L makes the product long; in int it would
     * overflow from index 25, since 25 * 86,400,000 exceeds 2^31 - 1.
     */
    private int secondsOfDay(int index) {
        long time = startTime + index * 24 * 60 * 60 * 1000L;
        if (dataMap != null && dataMap.containsKey(time)) {
            return (Integer)dataMap.get(time);
        } else {
            return 0;
        }
    }
    
    /**
     * Linear within each third of the height: 0–300 s fill the bottom third, 300–900 s the middle,
     * 900–4,500 s the top. With height 300, 600 s gives 100 + 100 * 300 / 600 = 150, so y 150; 60
     * s gives 20, so y 280. Multiplying before dividing keeps integer precision.
     */
    private int yForSeconds(int seconds, int height) {
        
        int segmentHeight = height / 3;
        int y = 0;
        if (seconds <= 5 * 60) {
            y = segmentHeight * seconds / (5 * 60);
        } else if (seconds <= 15 * 60) {
            y = segmentHeight + segmentHeight * (seconds - 5 * 60) / (10 * 60);
        } else {
            y = segmentHeight * 2 + segmentHeight * (seconds - 15 * 60) / (60 * 60);
        }
        // Flip to screen coordinates; anything past 4,500 s, or otherwise nearer the top than
        // selectedRadius, is held at selectedRadius.
        y = height - y;
        if (y < selectedRadius) y = (int)selectedRadius;
        return y;
    }
    
    /**
     * M/dd labels in the default locale and time zone, one for each of the 2 * visibleDays + 1
     * slots.
     */
    final void refreshLabels() {
        dayLabels.clear();
        int first = selectedIndex - visibleDays;
        int last = selectedIndex + visibleDays;
        for (int i = first; i <= last; i++) {
            long time = startTime + i * 24 * 60 * 60 * 1000L;
            String dayText = new SimpleDateFormat("M/dd").format(new Date(time));
            dayLabels.add(dayText);
        }
        if (centerText != null) {
            int seconds = secondsOfDay(selectedIndex);
            centerText.setText(Utility.getTimeString(seconds));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)centerText.getLayoutParams();
            if (lp != null) {
                int width = this.getWidth();
                int height = this.getHeight() - bottomMargin;
                // Slots are width / visibleDays / 2 apart, 100 px for width 1000. The selected day
                // is always slot visibleDays, so centerX is 500 and a text 80 px wide gets
                // leftMargin 500 - 40 - 100 = 360.
                int xGap = width / visibleDays / 2;
                int centerX = (selectedIndex - first) * xGap;
                int centerY = yForSeconds(seconds, height);
                lp.leftMargin = centerX - centerText.getWidth() / 2 - xGap;
                lp.topMargin = (int) (centerY - centerText.getHeight() - selectedRadius - getContext().getResources().getDimension(R.dimen.dp_8));
            }
        }
        invalidate();
    }
    
    /**
     * Refused while a slide runs, when the target leaves 0 to dayCount - 1, or before layout gives
     * a width.
     */
    private void slideSelection(boolean toLeft) {
        
        if (animating) return;
        
        int newIndex = selectedIndex + (toLeft ? -1 : 1);
        if (newIndex < 0 || newIndex >= dayCount) return;
        
        int width = this.getWidth();
        if (width <= 0) return;

        animating = true;

        this.clearAnimation();
        
        int xGap = width / visibleDays / 2;
        // An earlier day slides the view one slot right, a later day one slot left: 100 px over
        // 100 ms for width 1000. fillAfter keeps the offset at the end; clearAnimation drops any
        // left by an earlier slide.
        float fromDelta = toLeft ? xGap : -xGap;
        
        TranslateAnimation anim = new TranslateAnimation(0, fromDelta, 0, 0);
        
        anim.setDuration(100);
        anim.setFillAfter(true);
        anim.setAnimationListener(new GraphAnimationListener(this, newIndex));
        this.startAnimation(anim);
    }

    static boolean clearAnimating(LightExerciseGraphView view) {
        view.animating = false;
        return false;
    }
    
    public final void setPrevView(View view) {
        prevView = view;
    }
    
    public final void setCenterText(TextView text) {
        centerText = text;
    }
    
    /**
     * The unchecked cast needs Long keys. An earliest key three days before today's local
     * midnight, built with the deprecated Date(year, month, day), gives 3 + 1 = 4 days and selects
     * index 3, today. A null map sets the selection to -1 and keeps the old dayCount.
     */
    public final void setData(HashMap data) {
        dataMap = data;
        startTime = 0;
        if (dataMap != null) {
            for (Long time : (Set<Long>) dataMap.keySet()) {
                if (startTime <= 0) {
                    startTime = time;
                } else {
                    startTime = Math.min(startTime, time);
                }
            }
            Date curDate = new Date();
            dayCount = (int) ((new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate()).getTime() - startTime) / (24 * 60 * 60 * 1000L) + 1);
            selectedIndex = dayCount - 1;
        } else {
            selectedIndex = -1;
        }
        refreshLabels();
        // Shown only while the graph has focus.
        if (centerText != null)
            centerText.setVisibility(isFocused() ? View.VISIBLE : View.INVISIBLE);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight() - bottomMargin; 
        if (width > 0 && height > 0) {
            if (startTime <= 0) {
            } else {
                int first = selectedIndex - visibleDays;
                int last = selectedIndex + visibleDays;
                int xGap = width / visibleDays / 2;
                if (last >= first) {
                    linePath.reset();
                    fillPath.reset();
                    xPositions.clear();
                    yPositions.clear();
                    boolean firstPoint = true;
                    int lastX = 0;
                    int selectedX = 0;
                    int selectedY = 0;
                    for (int dayIndex = first; dayIndex <= last; dayIndex++) {
                        int x = (dayIndex - first) * xGap;
                        // Dates appear only for slots first + 2 to last - 2, so the two slots at
                        // each edge stay unlabelled; labels sit mid-strip.
                        if (dayIndex > first + 1 && dayIndex < last - 1)
                            canvas.drawText((String)dayLabels.get(dayIndex - first), x, height + bottomMargin / 2, dayIndex == selectedIndex ? selectedLabelPaint : labelPaint);
                        // Days before startTime or after today leave gaps: with selectedIndex 2,
                        // days -3 to -1 are skipped and the first point sits at x = 3 * xGap.
                        if (dayIndex >= 0 && dayIndex < dayCount) {
                            // The fill starts at the bottom below the first real point, runs
                            // through every point and is closed back to the bottom after the loop.
                            if (firstPoint)
                                fillPath.moveTo((dayIndex - first) * xGap, height);
                            int dayValue = secondsOfDay(dayIndex);
                            int y = yForSeconds(dayValue, height);
                            fillPath.lineTo(x, y);
                            if (firstPoint)
                                linePath.moveTo(x, y);
                            else
                                linePath.lineTo(x, y);
                            xPositions.add(x);
                            yPositions.add(y);
                            firstPoint = false;
                            if (dayIndex == selectedIndex) {
                                selectedX = x;
                                selectedY = y;
                            }
                            lastX = (dayIndex - first) * xGap;
                        }
                    }
                    fillPath.lineTo(lastX, height);
                    fillPath.close();
                    canvas.drawPath(fillPath, fillPaint);
                    canvas.drawPath(linePath, linePaint);
                    // The halo goes down before the dots, so the selected dot sits on top of it.
                    if (isFocused())
                        canvas.drawCircle(selectedX, selectedY, selectedRadius, selectedDotPaint);
                    for (int dotIndex = 0; dotIndex < xPositions.size(); dotIndex++) {
                        int posX = (Integer) xPositions.get(dotIndex);
                        int posY = (Integer) yPositions.get(dotIndex);
                        // Every slot has its own x, so matching x picks out the selected point for
                        // the larger dot.
                        float radius = posX == selectedX ? selectedDotRadius : dotRadius;
                        canvas.drawCircle(posX, posY, radius, dotPaint);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);
        // Follows focus only once data with a start time is present.
        if (centerText != null && startTime != 0)
            centerText.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // At the first day with prevView set, focus goes to prevView instead. Left and right
            // are always consumed, so a refused slide keeps focus here.
            if (animating || selectedIndex > 0 || prevView == null) {
                slideSelection(true);
            } else
            if (prevView != null)
                prevView.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            slideSelection(false);
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
