/*
 * Grid built on MRGridView that ties D-pad scrolling to loading more items through an
 * EndReachedChecker. A down-key release runs checkLoadMore, and so do held down-key repeats. Other
 * up and down releases report the visible range to scrollListener, and every up or down press
 * tells it scrolling finished. When the checker reports the end, a down press on the last row is
 * swallowed. The checker and scroll listener are dropped on detach.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.jalronor.android.AppHelper;

public class SmoothScrollGridVew extends MRGridView {
	OnSelectedPositionListener itemSelectedListener;
	protected EndReachedChecker endReachedChecker;
	protected boolean loadingMore;
	boolean autoLoadEnabled = false;
	private int lastCount = 0;	
	private boolean scrollEnabled = true;
	private int lastSelectedPosition = -1;
	protected OnGridScrollListener scrollListener;

	public SmoothScrollGridVew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SmoothScrollGridVew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
    /**
     * increase is true for held-key repeats and false for a release. At the end, while loading or
     * with auto-load off, a release only reports the visible range. Otherwise loadingMore is set;
     * a repeat sets it only while scrollEnabled allows, then disables it until the next release.
     */
    private void checkLoadMore(boolean increase){
    	if(endReachedChecker!=null) {
			lastCount = getCount();
			if(endReachedChecker.isEndReached()) {
				if(loadingMore || !autoLoadEnabled) {
					if(!increase && scrollListener != null) {
						scrollListener.onVisibleRangeChanged(getFirstVisiblePosition(), getLastVisiblePosition());
					}
				}
				else {
					if(!increase) {
						loadingMore = true;
						getSelectedItemPosition();
					} else if(scrollEnabled) {
						scrollEnabled = false;
						loadingMore = true;
						getSelectedItemPosition();
					}
				}
			}
			else {
				// Not at the end: loading with auto-load on closes the dialogs. Not loading, it
				// starts a load if auto-load is on or the first visible position is exactly four
				// rows before the count, using the column count from setColumnCount; for example,
				// 40 items in 4 columns gives 24.
				if(loadingMore && autoLoadEnabled) {
					AppHelper.closeDialogs(getContext());
				} else if(!loadingMore && (autoLoadEnabled||( (getCount()-this.numColumns*4) == getFirstVisiblePosition()))) {
					loadingMore = true;
				} else if(!increase && scrollListener != null) {
					scrollListener.onVisibleRangeChanged(getFirstVisiblePosition(), getLastVisiblePosition());
				}
			}
    	}
    }
	
    private int numColumns;
    
    public final void setColumnCount(int count) {
    	numColumns = count;
    }
	
	public final void setItemSelectedListener(OnSelectedPositionListener listener) {
		itemSelectedListener = listener;
	}
	
	public final boolean isInLastRows(int position)
	{
		if(numColumns>0)
		{
			// The window ends numColumns before the count and starts a further full or partial row
			// earlier. For example, 12 items in 4 columns give positions 4 to 7, and 10 items give
			// 4 and 5.
			int startPos = getCount()-numColumns;
			if(getCount()%numColumns == 0)
				startPos -= numColumns;
			else
				startPos -= getCount()%numColumns;
			if(position<getCount()-numColumns && position>=startPos)
				return true;
		}
		return false;
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean handle = false;
    	if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
    		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && endReachedChecker != null) {
    			// A release re-enables scrollEnabled, so the next held-key repeat can start a load
    			// again.
    			scrollEnabled = true;
				checkLoadMore(false);
    		}
    		else {
    			if(scrollListener != null) {
    				scrollListener.onVisibleRangeChanged(getFirstVisiblePosition(), getLastVisiblePosition());
    			}
    		}
		}
    	else if(event.getAction() == KeyEvent.ACTION_DOWN) {
    		if (scrollListener != null) {
    			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
    				scrollListener.onScrollFinished();
    		}
    		
    		if(endReachedChecker!=null) {
    			// Only auto-repeat key-downs, with a repeat count above 0, count as held-key
    			// scrolling.
    			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount()>0) {
    				checkLoadMore(true);
    			}
    		}
    		lastSelectedPosition = getSelectedItemPosition();
    		// getNumColumns exists only from API 11; older devices use the setColumnCount value.
    		// It is divided by only when the key is down and the end is reached, so it must then
    		// be non-zero.
    		int columns = Build.VERSION.SDK_INT >= 11 ? getNumColumns() : numColumns;
    		// At the end of the data, a down press on the last row is consumed here and never
    		// reaches the grid.
    		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && endReachedChecker!=null && endReachedChecker.isEndReached() &&  lastSelectedPosition/columns == (getCount()-1)/columns) {
    			handle = true;
    		}
		}
    	if(handle)
    		return true;
		return super.dispatchKeyEvent(event);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new GridItemSelectedListener is set on every attach.
		setOnItemSelectedListener(new GridItemSelectedListener(this));
	}
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Both are cleared on detach and must be set again after reattaching, or load checks and
    	// range reports stop.
    	endReachedChecker = null;
    	scrollListener = null;
    }
}
