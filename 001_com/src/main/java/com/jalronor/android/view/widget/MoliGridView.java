/*
 * Grid view that keeps its own selected position instead of the platform selection and moves it
 * with keys for TV use. Key events update over-scroll counters on the first and last rows and
 * report the bottom count to overScrollListener. Each event then goes to the custom key listener
 * before the grid's own dispatch. Up and down presses tell scrollStateListener that scrolling
 * finished on key-down, and ScrollUpdateRunnable is posted 100 ms after key-up. Touch swipes past
 * either end bump the same counters. setSelection stores the position and, when the grid is
 * focused on a TV, posts SelectItemRunnable.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.GridAdapter;

public class MoliGridView extends GridView implements AbsListView.OnScrollListener{
	/**
	 * The selected position as this class tracks it; -1 means none. The selection getters below
	 * read this value, not the platform selection.
	 */
	int selectedPosition = -1;
	AdapterView.OnItemSelectedListener itemSelectedListener = null;
	MoliGridItemView selectedItemView = null;
	private View.OnKeyListener keyListener;
	/**
	 * Number of down presses made while the selection is on the last row. Any other key, or a key
	 * press away from that row, resets it to 0.
	 */
	private int bottomOverScrollCount = 0;
	private int topOverScrollCount = 0;
	protected OnIndexChangeListener overScrollListener;
	protected OnGridScrollListener scrollStateListener;
	private int lastScrollIndex = 0;
	private int lastVisibleIndex;
	private boolean attached = false;
	
	/**
	 * Posted by setSelection and removed by cancelPendingSelection first, so at most one copy
	 * waits in the queue.
	 */
	private Runnable selectionRunnable = new SelectItemRunnable(this);

	public MoliGridView(Context context) {
		super(context);
	}
	
	public MoliGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MoliGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private int getItemCount() {
		int count = 0;
		ListAdapter adapter = getAdapter();
		// A GridAdapter gives the count through getItemCount; any other adapter, or no adapter at
		// all, falls back to the superclass count.
		if(adapter != null && adapter instanceof GridAdapter ) {
			count = ((GridAdapter)adapter).getItemCount();
		}
		else {
			count = super.getCount();
		}
		return count;
	}
	
	public final View getChildForPosition(int position) {
		int firstPosition = getFirstVisiblePosition();
		int index = position - firstPosition;
		if(index>=0 && index<getChildCount()) {
			return getChildAt(index);
		}
		return null;
	}
	
    protected final void cancelPendingSelection() {
		removeCallbacks(selectionRunnable);
    }
	
	public final void setScrollStateListener(OnGridScrollListener listener) {
		scrollStateListener = listener;
	}
	
	public final void setOverScrollListener(OnIndexChangeListener listener) {
		overScrollListener = listener;
	}

	/**
	 * The grid adapter hears the scroll state, so it can gate image loading.
	 */
	public final void setGridAdapter(GridAdapter adapter) {
		setScrollStateListener(adapter);
	}

	/**
	 * Stops a running fling or smooth scroll.
	 */
	public final void abortScroll() {
		smoothScrollBy(0, 0);
	}
	private int numColumns;
	public final void setColumnCount(int count) {
		numColumns = count;
	}
	
	public final boolean isAttached() {
		return attached;
	}
	
	public final void resetScrollState() {
		lastScrollIndex = 0;
		lastVisibleIndex = 0;
	}
	
	public final View getFirstChild() {
		View view = null;
		if (getChildCount() > 0) {
			view = getChildAt(0);
		}
		return view;
	}
	
	/**
	 * True from a key-down until the next key-up.
	 */
	boolean keyDown = false;
	
	/**
	 * Posted 100 ms after an up or down release and removed by the next up or down press, so it
	 * runs only after the presses pause.
	 */
	private Runnable keyUpRunnable = new ScrollUpdateRunnable(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if(action == KeyEvent.ACTION_UP) {
			keyDown = false;
			if(scrollStateListener != null) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					postDelayed(keyUpRunnable, 100);
				}
			}
		}
		else if(action == KeyEvent.ACTION_DOWN) {
			keyDown = true;
			if(scrollStateListener != null) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					removeCallbacks(keyUpRunnable);
					scrollStateListener.onScrollFinished();
				}
			} 
		}
		
		// numColumns comes from setColumnCount; while it is 0 the counters are skipped, which also
		// avoids dividing by zero.
		if(numColumns != 0) {
			// The row is found by integer division. For example, with 4 columns and 10 items the
			// last row is 9/4 = 2, so positions 8 and 9 are on it. A key-up on that row keeps the
			// count without adding to it.
			if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&  selectedPosition/numColumns == (getItemCount()-1)/numColumns) {
				if(action == KeyEvent.ACTION_DOWN)
					bottomOverScrollCount ++;
			}
			else
				bottomOverScrollCount = 0;
			
			// Same rule for the top row: any position below numColumns is in row 0.
			if( keyCode == KeyEvent.KEYCODE_DPAD_UP &&  selectedPosition/numColumns == 0) {
				if(action == KeyEvent.ACTION_DOWN)
					topOverScrollCount ++;
			}
			else
				topOverScrollCount = 0;
			
			// Only the bottom count is reported, once for every key-down of any key.
			if(overScrollListener != null && action == KeyEvent.ACTION_DOWN) {
				overScrollListener.onIndexChanged(bottomOverScrollCount);
			}
		}
		// The custom key listener sees each event first; the grid's own dispatch runs only when
		// the listener declines it.
		boolean handled = keyListener != null && keyListener.onKey(MoliGridView.this, event.getKeyCode(), event); 
		if(!handled)
			handled =  super.dispatchKeyEvent(event);
		return handled ;
	}
	
	private float touchStartY = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public Object getSelectedItem() {
        Adapter adapter = getAdapter();
        int selection = selectedPosition;
        Object item;
        // A negative or too-large position, an empty adapter or no adapter gives null.
        if(adapter != null && adapter.getCount() > 0 && selection >= 0 && selection < adapter.getCount())
            item = adapter.getItem(selection);
        else
            item = null;
        return item;
    }

	@Override
	 public long getSelectedItemId() {
        Adapter adapter = getAdapter();
        int selection = selectedPosition;
        long itemId;
        // Gives -1 when there is no adapter, no items or no selection.
        if(adapter != null && adapter.getCount() > 0 && selection >= 0)
            itemId = adapter.getItemId(selection);
        else
            itemId = -1L;
        return itemId;
    }

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}
	
	@Override
	public View getSelectedView(){
		int firstPosition = getFirstVisiblePosition();
		int index = selectedPosition - firstPosition;
		if(index>=0 && index<getChildCount()) {
			View view = getChildAt(index);
			return view;
		}
		return null;
	}
	
	@Override
    public boolean isInTouchMode() {
		return true;
	}
	
	@Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
        // On each attach the grid registers itself as its own scroll listener, so onScroll and
        // onScrollStateChanged feed lastVisibleIndex and scrollStateListener.
        setOnScrollListener(this);
    }

	@Override
    protected void onDetachedFromWindow()
    {
        // Detaching drops both listeners and both pending runnables, so none of them fires after
        // the view leaves the window.
        keyListener = null;
        itemSelectedListener = null;
        cancelPendingSelection();
        attached = false;
        removeCallbacks(keyUpRunnable);
        super.onDetachedFromWindow();
    }

	@Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // On losing focus the selected cell is cleared with setSelectedForce, because
        // MoliGridItemView ignores plain setSelected. On gaining focus, or losing it with no
        // selected cell, the stored position goes back through setSelection. The focus listener is
        // called directly here.
        if(!gainFocus && selectedItemView != null)
        {
        	selectedItemView.setSelectedForce(false);
        	selectedItemView = null;
        } else
        {
            setSelection(selectedPosition);
        }
        if(getOnFocusChangeListener() != null)
            getOnFocusChangeListener().onFocusChange(this, gainFocus);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center or Enter clicks the stored position while it is below getItemCount. The
                // view is null when that item is off screen, and the pressed state is cleared on
                // both the grid and the cell.
                if (selectedPosition >= 0 && getAdapter() != null && selectedPosition < getItemCount()) {
                	View selectedView = getSelectedView();
                    performItemClick(selectedView, selectedPosition, getSelectedItemId());
                    setPressed(false);
                    if (selectedView != null) {
                    	selectedView.setPressed(false);
                    }
                    handled = true;
                }
                break;
        }
        if(!handled)
			handled =  super.onKeyUp(keyCode, event);
		return handled ;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible position; for example, a first position of 6 with 12 visible
		// gives 18.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (overScrollListener != null) {
			getItemCount();
		}
		
		if(scrollStateListener != null) {
			scrollStateListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			touchStartY = ev.getY();
		}
		else if(action == MotionEvent.ACTION_UP) {
			// A swipe up of more than 50 px, with the last item visible and the last child's
			// bottom at or above the grid's bottom, counts as a bottom over-scroll. A start y of
			// exactly 0 is read as no start, so such a touch is ignored.
			if(touchStartY !=0 && touchStartY - ev.getY()>50 && getLastVisiblePosition() == getItemCount()-1 ) {
				View lastChild = null;
				if (getChildCount() > 0) {
					lastChild = getChildAt(getChildCount() - 1);
				}
				if ( lastChild != null && ( lastChild.getBottom()<getHeight() || lastChild.getBottom()==getHeight() ) ) {
					bottomOverScrollCount ++;
				}
			}
			else if(touchStartY !=0 && ev.getY() - touchStartY >50 && getFirstVisiblePosition() == 0) {
				View view = this.getFirstChild();
				if ( view != null && view.getTop()==getTop() ) {
					topOverScrollCount ++;
				}
			}
			// After each release the bottom count is reported and both counts are reset, so one
			// gesture reports at most 1.
			touchStartY = 0;
			if(overScrollListener != null)
				overScrollListener.onIndexChanged(bottomOverScrollCount);
			topOverScrollCount = 0 ;
			bottomOverScrollCount  = 0;
		}
		else if(action != MotionEvent.ACTION_MOVE) {
			// Cancel and other actions clear the start point; moves keep it.
			touchStartY = 0;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		// The listener is stored here and never passed to the superclass, so the platform does not
		// call it.
		itemSelectedListener = listener;
	}
	
	@Override
	public void setOnKeyListener(View.OnKeyListener listener) {
		// Kept here for dispatchKeyEvent to call first, instead of being registered with the
		// platform.
		keyListener = listener;
	}
	
    @Override
	public void setSelection(int position) {
		cancelPendingSelection();
		selectedPosition = position;
		Utility.LogD("Debug", "setSelection pos="+position);
		// Off TV, or when not focused, only the position is stored; otherwise SelectItemRunnable
		// is posted to run after the current message.
		if(isFocused() && Utility.isTV()) {
			post(selectionRunnable);
		}
	}
}
