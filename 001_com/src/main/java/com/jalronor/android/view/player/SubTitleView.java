/*
 * Shows one subtitle line for a limited time. showText posts a task that sets the text, stores the
 * display time, and starts a timer that fires every second. remainingMillis is read and written
 * under the view's monitor because the Timer runs its tasks on its own thread. Detaching cancels
 * the timer and drops the text view.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.Timer;

public class SubTitleView extends RelativeLayout{
    TextView textView;
    private Timer timer;
    int remainingMillis;

    public SubTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubTitleView(Context context) {
        super(context);
    }

    // Counts the remaining display time down by one timer tick.
    static int tick(SubTitleView view) {
        // Subtracts 1000 and returns the new value, so 3000 reaches 0 after three ticks; nothing
        // stops it from going below zero.
        synchronized (view) {
            return view.remainingMillis -= 1000;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textView = (TextView)findViewById(R.id.SubTitleTextView);
        
    }

    @Override
    protected void onDetachedFromWindow() {
        textView = null;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
    
    public final void clearText() {
        if (textView != null) {
            textView.setText("");
        }
    }
    /**
     * Ignores empty text and calls made before the text view is found. A time of zero or less
     * keeps the previous remaining time. Only the first call creates the timer, so later calls
     * just update the text and the time.
     */
    public final void showText(int time,String text) {
        if (textView != null && !Utility.stringIsEmpty(text)) {
            try {
                text = text.trim();
                post(new SubTitleTextTask(this, text));
                if (time > 0) {
                    synchronized (this) {
                        remainingMillis = time;
                    }
                }
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new SubTitleFadeTask(this), 1000, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onFinishInflate() {
        textView = (TextView)findViewById(R.id.SubTitleTextView);
        if (textView !=null) {
            int fontSize = ServerSettings.getPlayerFontSize();
            if (fontSize > 0)
                textView.setTextSize(fontSize);
        }
        super.onFinishInflate();
    }


}
