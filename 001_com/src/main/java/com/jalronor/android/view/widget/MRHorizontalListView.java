package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List that lays its items out from left to right. A drag scrolls it, a tap clicks the item under
 * the finger, and holding a press long-clicks it.
 */
public class MRHorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	private AdapterDataObserver dataObserver;
	int itemCount;
	int oldItemCount;
	boolean dataChanged;
	boolean saveStateEnabled = true;
	int firstPosition = 0;
	int selectedPosition = INVALID_POSITION;
	private int nextSelectedPosition = INVALID_POSITION;
	private long selectedRowId = INVALID_ROW_ID;
	private int notifiedPosition = INVALID_POSITION;
	int touchMode = -1;
	int motionPosition = INVALID_POSITION;
	long motionItemId = INVALID_ROW_ID;
	private int scrollOffset = 0;
	private float lastMotionX;
	private float downMotionX;
	private Runnable touchModeReset;
	private PressCheckRunnable pressCheck;
	private LongPressRunnable longPress;
	private final Runnable selectionNotifier = new ScrollRunnable(this, (byte) 0);

	public MRHorizontalListView(Context context) {
		super(context);
	}

	public MRHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	final ListAdapter getListAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		if (adapter != null && dataObserver != null)
			adapter.unregisterDataSetObserver(dataObserver);
		adapter = listAdapter;
		oldItemCount = itemCount;
		itemCount = adapter == null ? 0 : adapter.getCount();
		reset();
		if (adapter != null) {
			dataObserver = new AdapterDataObserver(this, (byte) 0);
			adapter.registerDataSetObserver(dataObserver);
		}
		markDataChanged();
		onDataSetUpdated();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return selectedPosition < 0 ? null : getChildAt(selectedPosition - firstPosition);
	}

	/**
	 * Selects the position and scrolls it to the left edge.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= itemCount)
			return;
		selectedPosition = position;
		nextSelectedPosition = position;
		selectedRowId = adapter.getItemId(position);
		firstPosition = position;
		scrollOffset = -1;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	final void markDataChanged() {
		dataChanged = true;
	}

	final void reset() {
		removeAllViewsInLayout();
		firstPosition = 0;
		scrollOffset = 0;
		selectedPosition = INVALID_POSITION;
		nextSelectedPosition = INVALID_POSITION;
		selectedRowId = INVALID_ROW_ID;
		motionPosition = INVALID_POSITION;
		invalidate();
	}

	/**
	 * A selection past the new end moves to the last item; an empty list selects nothing.
	 */
	final void onDataSetUpdated() {
		if (itemCount == 0)
			selectedPosition = INVALID_POSITION;
		else if (selectedPosition >= itemCount)
			selectedPosition = itemCount - 1;
	}

	final void clearFirstPosition() {
		firstPosition = 0;
	}

	final void clearSelectedPosition() {
		selectedPosition = INVALID_POSITION;
	}

	final void clearNextSelectedPosition() {
		nextSelectedPosition = INVALID_POSITION;
	}

	final void clearSelectedRowId() {
		selectedRowId = INVALID_ROW_ID;
	}

	final void resetScrollState() {
		scrollOffset = 0;
		touchMode = -1;
	}

	final void clearTouchModeReset() {
		touchModeReset = null;
	}

	final boolean performLongPress(View child, int position, long id) {
		boolean handled = false;
		OnItemLongClickListener listener = getOnItemLongClickListener();
		if (listener != null)
			handled = listener.onItemLongClick(this, child, position, id);
		if (handled)
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		return handled;
	}

	final void fireOnSelected() {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener == null)
			return;
		if (selectedPosition >= 0)
			listener.onItemSelected(this, getSelectedView(), selectedPosition, adapter.getItemId(selectedPosition));
		else
			listener.onNothingSelected(this);
	}

	final void fireAccessibilityOnSelected() {
		if (selectedPosition >= 0)
			sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}

	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	/**
	 * Measures every item to the list's height and places the visible ones side by side. The
	 * offset is clamped so the list never scrolls past either end.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		int width = right - left;
		int height = bottom - top;
		if (adapter != null && itemCount > 0) {
			int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			View[] views = new View[itemCount];
			int[] starts = new int[itemCount];
			int total = 0;
			for (int i = 0; i < itemCount; i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null)
					child.setLayoutParams(params = generateDefaultLayoutParams());
				child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
				views[i] = child;
				starts[i] = total;
				total += child.getMeasuredWidth();
			}
			if (scrollOffset < 0)
				scrollOffset = starts[Math.min(firstPosition, itemCount - 1)];
			scrollOffset = Math.max(0, Math.min(scrollOffset, total - width));
			firstPosition = -1;
			for (int i = 0; i < itemCount; i++) {
				int x = starts[i] - scrollOffset;
				if (x + views[i].getMeasuredWidth() <= 0 || x >= width)
					continue;
				if (firstPosition < 0)
					firstPosition = i;
				addViewInLayout(views[i], -1, views[i].getLayoutParams(), true);
				views[i].setSelected(i == selectedPosition);
				views[i].layout(x, 0, x + views[i].getMeasuredWidth(), views[i].getMeasuredHeight());
			}
			if (firstPosition < 0)
				firstPosition = 0;
		}
		dataChanged = false;
		if (selectedPosition != notifiedPosition) {
			notifiedPosition = selectedPosition;
			post(selectionNotifier);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || adapter == null)
			return false;
		View child;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downMotionX = lastMotionX = ev.getX();
				motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				touchMode = 0;
				if (motionPosition >= 0) {
					motionItemId = adapter.getItemId(motionPosition);
					child = getChildAt(motionPosition - firstPosition);
					if (child != null)
						child.setPressed(true);
					setPressed(true);
					if (pressCheck == null)
						pressCheck = new PressCheckRunnable(this, (byte) 0);
					pressCheck.saveAttachCount();
					postDelayed(pressCheck, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touchMode != 3 && Math.abs(ev.getX() - downMotionX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					touchMode = 3;
					clearPress();
				}
				if (touchMode == 3) {
					scrollOffset = Math.max(0, scrollOffset - (int) (ev.getX() - lastMotionX));
					lastMotionX = ev.getX();
					requestLayout();
				}
				return true;
			case MotionEvent.ACTION_UP:
				removeCallbacks(pressCheck);
				child = motionPosition >= 0 ? getChildAt(motionPosition - firstPosition) : null;
				if (touchMode == 0 && child != null && isPressed()) {
					selectedPosition = motionPosition;
					ItemClickRunnable click = new ItemClickRunnable(this);
					click.clickPosition = motionPosition;
					click.saveAttachCount();
					touchModeReset = new PressResetRunnable(this, child, click);
					postDelayed(touchModeReset, ViewConfiguration.getPressedStateDuration());
				} else {
					clearPress();
					touchMode = -1;
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(pressCheck);
				clearPress();
				touchMode = -1;
				return true;
			default:
				return true;
		}
	}

	private int pointToPosition(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return firstPosition + i;
		}
		return INVALID_POSITION;
	}

	private void clearPress() {
		setPressed(false);
		View child = motionPosition >= 0 ? getChildAt(motionPosition - firstPosition) : null;
		if (child != null)
			child.setPressed(false);
	}

	/**
	 * Left and right move the selection; holding centre or enter long-clicks the selected item
	 * and releasing it early clicks it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (adapter == null || itemCount == 0)
			return super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				int position = Math.max(0, selectedPosition) + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
				if (position < 0 || position >= itemCount)
					return false;
				selectedPosition = position;
				scrollOffset = -1;
				firstPosition = position;
				requestLayout();
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (selectedPosition >= 0 && event.getRepeatCount() == 0) {
					setPressed(true);
					if (longPress == null)
						longPress = new LongPressRunnable(this, (byte) 0);
					longPress.saveAttachCount();
					postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && adapter != null) {
			removeCallbacks(longPress);
			if (isPressed() && touchMode != 2 && selectedPosition >= 0 && selectedPosition < itemCount) {
				View child = getSelectedView();
				setPressed(false);
				performItemClick(child, selectedPosition, adapter.getItemId(selectedPosition));
			}
			touchMode = -1;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(pressCheck);
		removeCallbacks(longPress);
		removeCallbacks(selectionNotifier);
		if (touchModeReset != null)
			removeCallbacks(touchModeReset);
		super.onDetachedFromWindow();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.firstPosition = firstPosition;
		state.selectedPosition = selectedPosition;
		state.scrollOffset = scrollOffset;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		if (!(parcelable instanceof SavedState)) {
			super.onRestoreInstanceState(parcelable);
			return;
		}
		SavedState state = (SavedState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());
		firstPosition = state.firstPosition;
		selectedPosition = state.selectedPosition < itemCount ? state.selectedPosition : INVALID_POSITION;
		scrollOffset = state.scrollOffset;
		requestLayout();
	}

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int firstPosition;
		int selectedPosition;
		int scrollOffset;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel parcel, byte marker) {
			super(parcel);
			firstPosition = parcel.readInt();
			selectedPosition = parcel.readInt();
			scrollOffset = parcel.readInt();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			super.writeToParcel(parcel, flags);
			parcel.writeInt(firstPosition);
			parcel.writeInt(selectedPosition);
			parcel.writeInt(scrollOffset);
		}
	}
}
