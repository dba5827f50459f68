/*
 * A titled picker list for key and touch navigation that keeps its selected index in step with a
 * SelectableAdapter and reports key actions to an OptListListener. Inflation binds the child views
 * and makes this object the list's focus, key, click, selection and scroll listener. setup() then
 * sizes the list and computes the blank padding and row height that touch snapping relies on. List
 * positions are one more than adapter indexes, as setSelection(index + 1) and position - 1 show.
 * Selection changes schedule updateRunnable after a delay, and the next arrow follows the
 * callback's onItemKey answer together with the highlight state.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.adapter.SelectableAdapter;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;
import com.jalronor.android.view.widget.PickerListView;

public class OptListView extends MRCustomStateRelativelayout implements View.OnFocusChangeListener, View.OnKeyListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	OptListListener callback;

	private PickerListView pickerList;
	private TextView titleView;
	private View selectedImage;
	private ImageView nextImage;
	private View bgLine;
	private View bgContainer;

	private SelectableAdapter adapter;
	private ListMode mode;

	private TextView emptyText;
	/**
	 * Height in pixels of the blank space before the first row, set by setup(). The snap math
	 * treats it as the top of list position 1.
	 */
	private int itemOffset;
	/**
	 * Row height in pixels, read from dp_72 in setup(). It stays zero until setup() runs, and
	 * onScrollStateChanged divides by it.
	 */
	private int itemHeight;

	private boolean reverseDirection = false;

	/**
	 * Adapter index of the current row, clamped to be non-negative. The matching list position is
	 * this value plus one.
	 */
	private int selectedIndex = 0;

	private boolean showEmptyText = true;

	public OptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptListView(Context context) {
		super(context);
	}

	public final ImageView getNextImage() {
		return nextImage;
	}

	/**
	 * Does nothing until onFinishInflate has bound the list. The list is given the position one
	 * past the adapter index.
	 */
	public final void setSelectedIndex(int index) {
		if (pickerList != null) {
			selectedIndex = index;
			if (selectedIndex < 0)
				selectedIndex = 0;
			pickerList.setSelection(index + 1);
			if (adapter != null) {
				adapter.setSelectedPosition(selectedIndex);
			}
		}
	}

	public final void setAdapter(SelectableAdapter listadapter) {
		adapter = listadapter;
		if (pickerList != null) {
			pickerList.setAdapter(adapter);
		}
	}

	/**
	 * Must run after inflation for the height change to reach the list and its background. An
	 * optheight of 0 or less keeps the dp_648 default and leaves the layout params alone. The
	 * blank padding centres one dp_72 row: with a height of 648 px and a row of 72 px, each blank
	 * is (648 - 72) / 2 = 288 px.
	 */
	public final void setup(OptListListener callback, ListMode mode, boolean reverseDirection, int optheight) {
		this.mode = mode;
		this.callback = callback;
		this.reverseDirection = reverseDirection;
		int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_648);
		if (optheight > 0) {
			height = optheight;
			if (pickerList != null) {
				ViewGroup.LayoutParams layout = pickerList.getLayoutParams();
				if (layout != null) {
					layout.height = height;
					pickerList.setLayoutParams(layout);
				}
			}

			if (bgContainer != null) {
				ViewGroup.LayoutParams layout = bgContainer.getLayoutParams();
				if (layout != null) {
					layout.height = height;
					bgContainer.setLayoutParams(layout);
				}
			}
		}

		int blankHeight = (height - getContext().getResources().getDimensionPixelSize(R.dimen.dp_72)) / 2;
		this.itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_72);
		this.itemOffset = blankHeight;
		if (pickerList != null) {
			pickerList.setBlankHeight(itemOffset);
		}
	}

	/**
	 * With no adapter the data is dropped. Otherwise the empty hint follows adapter.isEmpty()
	 * after each load, unless disableEmptyHint() was called.
	 */
	public final void setData(Object data) {
		if (adapter != null) {
			adapter.setData(data);
			if (emptyText != null && showEmptyText) {
				if (adapter.isEmpty()) {
					emptyText.setVisibility(VISIBLE);
				} else {
					emptyText.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * A null title leaves both the text and the line as they were. The line is shown here and
	 * nowhere in this class hides it again.
	 */
	public final void setTitle(String title) {
		if (titleView != null && title != null) {
			titleView.setText(title);
			if (bgLine != null) {
				bgLine.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * super runs before the arrow check so isHighlight() already reflects value. The arrow shows
	 * only when the callback accepts the item and the state is on.
	 */
	@Override
	public final void setHighlight(boolean value) {
		if (adapter != null)
			adapter.setHighlighted(value);
		super.setHighlight(value);
		if (nextImage != null && callback != null) {
			boolean isNext = callback.onItemKey(adapter, selectedIndex);
			nextImage.setVisibility(isNext && isHighlight() ? VISIBLE : INVISIBLE);
		}
	}

	public final void disableEmptyHint() {
		showEmptyText = false;
	}
	
	public final ListMode getMode() {
		return mode;
	}
	
	public final SelectableAdapter getAdapter() {
		return adapter;
	}
	
	public final Object getSelectedData() {
		return adapter == null ? null : adapter.getData();
	}
	
	/**
	 * In touch mode the stored index is returned. Otherwise the list's own selection is converted
	 * back from list position to adapter index.
	 */
	public final int getSelectedPosition() {
		if (isInTouchMode()) {
			return selectedIndex;
		}
		return pickerList == null ? 0 : pickerList.getSelectedItemPosition() - 1;
	}
	
	/**
	 * In touch mode the item is looked up in the adapter by stored index. Otherwise it comes from
	 * the list's own selection, which is indexed by list position.
	 */
	public final Object getSelectedItem() {
		if (isInTouchMode()) {
			return adapter == null ? null : adapter.getItem(selectedIndex);
		}
		return pickerList == null ? null : pickerList.getSelectedItem();
	}
	
	public final int getLayoutWidth() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Returns the raw layout width, which can be the negative MATCH_PARENT or WRAP_CONTENT
		// constant rather than pixels. It returns 0 when no params are set.
		return params == null ? 0 : params.width;
	}
	
	public final int getItemWidth() {
		return this.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_54);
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
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			// The cast expects a PickerListView under this id. This view takes every listener role
			// for it.
			pickerList = (PickerListView) findViewById(R.id.OptListView);
			pickerList.setOnFocusChangeListener(this);
			pickerList.setOnItemSelectedListener(this);
			pickerList.setOnKeyListener(this);
			pickerList.setOnItemClickListener(this);
			pickerList.setOnScrollListener(this);

			titleView = (TextView) findViewById(R.id.OptListTitleTextView);
			selectedImage = findViewById(R.id.OptListSelectedImage);
			nextImage = (ImageView) findViewById(R.id.NextImageView);
			emptyText = (TextView) findViewById(R.id.EmptyTextView);
			bgLine = findViewById(R.id.OptListBgLine);
			bgContainer = findViewById(R.id.OptListBgContianer);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus turns the adapter on or off and shows the selected marker only while the list has
		// focus.
		if (adapter != null)
			adapter.setEnabled(hasFocus);
		if (selectedImage != null)
			selectedImage.setVisibility(hasFocus ? VISIBLE : GONE);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Left, right, centre and Enter are consumed on both down and up, but they act only on
		// key-up and only with a callback set. Without reverseDirection, left closes and right
		// hides; reverseDirection swaps the two. Centre and Enter show. Closing also cancels any
		// pending updateRunnable. Other keys return false so the list handles them itself.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP && callback != null) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !reverseDirection || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& reverseDirection) {
					removeCallbacks(updateRunnable);
					callback.onClose(this);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && reverseDirection
						|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !reverseDirection) {
					callback.onHide(this);
				} else {
					callback.onShow(this);
				}
			}
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		// Converts list position to adapter index, so positions 0 and 1 both map to index 0. Only
		// a real change updates the adapter and restarts the delayed updateRunnable: 10 ms in
		// touch mode, 300 ms otherwise. Repeated selections within that window therefore post a
		// single update.
		if (selectedIndex != position - 1) {
			selectedIndex = position - 1;
			if (selectedIndex < 0)
				selectedIndex = 0;
			if (adapter != null)
				adapter.setSelectedPosition(selectedIndex);
			removeCallbacks(updateRunnable);
			postDelayed(updateRunnable, isInTouchMode() ? 10L : 300L);
		}
		// Runs on every call, changed or not, so the arrow tracks both the callback's answer and
		// the highlight state.
		if (nextImage != null && callback != null) {
			boolean isNext = callback.onItemKey(adapter, selectedIndex);
			nextImage.setVisibility(isNext && isHighlight() ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	/**
	 * One instance per view, shared by onItemSelected and onKey, which cancel it by identity
	 * through removeCallbacks.
	 */
	private final Runnable updateRunnable = new OptListDispatchTask(this);

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Needs both the list and the callback. In touch mode the click is also handled as a
		// selection through onItemSelected. For the three listed modes an OptListShowTask is
		// posted 10 ms later.
		if (pickerList == null || callback == null)
			return;
		callback.onRefresh(this);
		pickerList.setSelection(position);
		if (isInTouchMode()) {
			onItemSelected(parent, view, position, id);
		}
		if (mode == ListMode.LiveChannel || mode == ListMode.LiveChannelOpts || mode == ListMode.SettingOpts) {
			postDelayed(new OptListShowTask(this), 10L);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// after a touch scroll stops, select the item nearest to where the list came to rest
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (isInTouchMode()) {
				if (view == null || view.getChildCount() == 0) {
					return;
				}
				if (pickerList == null) {
					return;
				}
				// Estimates how far the list has scrolled from the first visible child's top. With
				// itemOffset 288 and itemHeight 72, a first visible position of 3 with top -40
				// gives 288 + 2 * 72 + 40 = 472. 472 / 72 is 6 with remainder 40, which is at
				// least 36, so viewPos = 1 + 7 = 8.
				int itemPosition = view.getFirstVisiblePosition();
				int itemTop = view.getChildAt(0).getTop();
				int currentPosition = itemPosition == 0 ? 0 : itemOffset
						+ (itemPosition - 1) * itemHeight;
				int currentOffset = currentPosition - itemTop;
				int viewPos = 1;
				if (currentOffset > 0) {
					viewPos += (currentOffset / itemHeight + (currentOffset % itemHeight >= itemHeight / 2 ? 1
							: 0));
				}
				// The result is kept between 1 and count - 2, so the first and last list positions
				// are never selected.
				if (viewPos <= 0) {
					viewPos = 1;
				} else if (viewPos >= pickerList.getCount() - 1) {
					viewPos = pickerList.getCount() - 2;
				}
				if (callback != null) {
					pickerList.setSelection(viewPos);
					if (isInTouchMode()) {
						onItemSelected(null, null, viewPos, 0);
					}
				}
			}
		}
	}
}
