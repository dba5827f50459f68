/*
 * Hosts the history list, the graph and total text views. Attaching sets attached, gives the list
 * a fresh adapter, hands a HistoryLoadTask to Utility.runInBackground and registers for the
 * exercise-history key. postHistory then posts a HistoryUpdateTask onto the view, but only while
 * attached, and each matching notification hands a HistoryRefreshTask to Utility.runInUIThread.
 * Detaching undoes these steps, and focus is refused until itemCount is positive.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.LightExerciseHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class LightExerciseHistoryView extends RelativeLayout implements MRObserver {

    LightExerciseHistoryListView historyList;
    LightExerciseGraphView graphView;
    TextView totalTimesText;
    TextView totalStepsText;
    TextView totalCalorieText;
    TextView durationHourText;
    TextView durationHourUnitText;
    TextView durationMinuteText;
    View graphLayout;
    boolean attached = false;
    /**
     * requestFocus refuses while this is 0 or less; nothing in this class changes it.
     */
    int itemCount = 0;
    int lastItemCount = 0;
    float fraction = 0;
    int lastWidth = 0;
    int lastHeight = 0;
    int sessionCount = 0;
    int totalSteps = 0;
    float totalCalorie = 0;
    int totalDuration = 0;
    int baseTopMargin = 0;
    
    private View focusView = null;
    
    public LightExerciseHistoryView(Context context) {
        super(context);
    }

    public LightExerciseHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightExerciseHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Results arriving after detach are dropped, since attached is false by then.
     */
    static void postHistory(LightExerciseHistoryView view, HashMap map, ArrayList list) {
        if (view.attached) {
            view.post(new HistoryUpdateTask(view, map, list));
        }
    }
    
    final void loadHistory() {

        Utility.runInBackground(new HistoryLoadTask(this));
    }

    /**
     * One target is both the list's placeholder and the graph's prevView, so left on the graph's
     * first day moves focus to it.
     */
    public final void setGraphTarget(View target) {
        if (historyList != null)
            historyList.setPlaceholderView(target);
        if (graphView != null)
            graphView.setPrevView(target);
    }
    
    /**
     * Focuses the graph, or if it already has focus moves on to focusView. Returns true whenever a
     * request was made; false without a graph, or with the graph focused and no focusView.
     */
    public final boolean requestGraphFocus() {
        boolean ret = false;
        if (graphView != null && !graphView.isFocused()) {
            graphView.requestFocus();
            ret = true;
        } else if (graphView != null && graphView.isFocused() && focusView != null) {
            ret = true;
            focusView.requestFocus();
        }
        return ret;
    }
    
    public final void setFocusView(View view) {
        focusView = view;
    }
    

    /**
     * A single instance, so the runnable posted on attach is the one removed on detach.
     */
    Runnable layoutRunnable = new HistoryLayoutRunnable(this);
    @Override
    public void notify(String key, Object sender, Object data) {
        if (key.equals("notify_exercisehistory_changed")) {
            Utility.runInUIThread(new HistoryRefreshTask(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // On re-attach this replaces the adapter releaseAdapter dropped, and it is in place before
        // loading starts.
        if (!isInEditMode() && historyList != null)
            historyList.setAdapter(new LightExerciseHistoryAdapter());
        if (!isInEditMode()) loadHistory();
        
        // layoutRunnable runs 50 ms after attach and is removed on detach.
        postDelayed(layoutRunnable, 50);
        ObserverManager.getInstance().addObserver("notify_exercisehistory_changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the observer and clearing attached first means later notifications are not
        // received and later postHistory calls post nothing.
        ObserverManager.getInstance().removeObserver(this);
        removeCallbacks(layoutRunnable);
        attached = false;
        if (historyList != null)
            historyList.releaseAdapter();
        focusView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            graphLayout = this.findViewById(R.id.GraphLayout);
            totalTimesText = (TextView)findViewById(R.id.TotalTimesTextView);
            totalStepsText = (TextView)findViewById(R.id.TotalStepsTextView);
            totalCalorieText = (TextView)findViewById(R.id.TotalCalorieTextView);
            durationHourText = (TextView)findViewById(R.id.TotalDurationHourTextView);
            durationHourUnitText = (TextView)findViewById(R.id.TotalDurationHourUnitTextView);
            durationMinuteText = (TextView)findViewById(R.id.TotalDurationMinuteTextView);
            historyList = (LightExerciseHistoryListView) findViewById(R.id.HistoryListView);
            graphView = (LightExerciseGraphView) findViewById(R.id.GraphView);
            historyList.setAdapter(new LightExerciseHistoryAdapter());
            graphView.setCenterText((TextView)findViewById(R.id.CenterTextView));
            HistoryFocusMarginListener focusChangeListener = new HistoryFocusMarginListener(this);
            historyList.setFocusChangeListener(focusChangeListener);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The no-argument requestFocus also arrives here, so the view cannot take focus while
        // itemCount is 0 or less.
        if (itemCount <= 0) return false;
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
