/*
 * A history list built on MRListView. On inflation it sets isLocked, appends a blank footer dp_64
 * high with a HistoryListKeyListener and puts a HistoryListFocusListener on the inner listView.
 * setHistory hands records to the LightExerciseHistoryAdapter and updates the item count;
 * releaseAdapter clears that adapter and drops it.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.moliexercise.android.R;
import com.jalronor.android.adapter.LightExerciseHistoryAdapter;
import com.jalronor.android.view.widget.MRListView;

import java.util.ArrayList;

public class LightExerciseHistoryListView extends MRListView {

    /**
     * Stored by setPlaceholderView; this class itself never reads it.
     */
    View placeholderView = null;
    /**
     * Set false by clearBusy, which returns that value; nothing in this class sets it true.
     */
    boolean isBusy = false;
    OnFocusChangeListener focusChangeListener = null;
    
    public LightExerciseHistoryListView(Context context) {
        super(context);
    }

    public LightExerciseHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightExerciseHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static boolean clearBusy(LightExerciseHistoryListView view) {
        view.isBusy = false;
        return false;
    }
    
    /**
     * After this, setHistory passes no records until a new adapter is set.
     */
    public final void releaseAdapter() {
        if (this.adapter != null && this.adapter instanceof LightExerciseHistoryAdapter) {
            ((LightExerciseHistoryAdapter)this.adapter).clear();
            this.adapter = null;
        }
    }
    
    public final void setFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }
    
    public final void setPlaceholderView(View view) {
        placeholderView = view;
    }
    
    public final void setHistory(ArrayList data) {
        // Records go only to a LightExerciseHistoryAdapter, but the count is updated and the
        // selector hidden either way.
        if (this.adapter != null && adapter instanceof LightExerciseHistoryAdapter)
            ((LightExerciseHistoryAdapter)this.adapter).setRecords(data);
        this.updateItemCount();
        setSelectorVisible(false);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            isLocked = true;
            addBlankFooterSimple(getContext().getResources().getDimensionPixelSize(R.dimen.dp_64), new HistoryListKeyListener(this));
            listView.setOnFocusChangeListener(new HistoryListFocusListener(this));
        }

    }
}
