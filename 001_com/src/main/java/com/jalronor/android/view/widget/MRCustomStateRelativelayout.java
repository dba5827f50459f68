package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;

/**
 * RelativeLayout with the custom drawable states state_highlight (shown while also selected) and
 * state_currentselected, as MRCustomStateTextView has them.
 */
public class MRCustomStateRelativelayout extends RelativeLayout {

	private static final int[] highlightStateAttr = { R.attr.state_highlight };
	private static final int[] currentSelectedStateAttr = { R.attr.state_currentselected };

	private boolean highlight = false;
	private boolean currentSelected = false;

	public MRCustomStateRelativelayout(Context context) {
		super(context);
	}

	public MRCustomStateRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRCustomStateRelativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHighlight(boolean value) {
		if (this.highlight != value) {
			this.highlight = value;
			invalidate();
			refreshDrawableState();
		}
	}

	public final boolean isHighlight() {
		return highlight;
	}

	public final void setCurrentSelected(boolean value) {
		if (this.currentSelected != value) {
			this.currentSelected = value;
			invalidate();
			refreshDrawableState();
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 2);
		if (this.highlight && isSelected()) {
			mergeDrawableStates(state, highlightStateAttr);
		}
		if (this.currentSelected) {
			mergeDrawableStates(state, currentSelectedStateAttr);
		}
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		SavedState savedState = (SavedState) parcelable;
		super.onRestoreInstanceState(savedState.getSuperState());
		setHighlight(savedState.highLight);
		setCurrentSelected(savedState.currentSelected);
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.highLight = this.highlight;
		savedState.currentSelected = this.currentSelected;
		return savedState;
	}

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new RelativeLayoutStateCreator();
		boolean highLight = false;
		boolean currentSelected = false;

		SavedState(Parcel parcel, byte marker) {
			super(parcel);
			this.highLight = ((Boolean) parcel.readValue(null)).booleanValue();
			this.currentSelected = ((Boolean) parcel.readValue(null)).booleanValue();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			super.writeToParcel(parcel, flags);
			parcel.writeValue(Boolean.valueOf(this.highLight));
			parcel.writeValue(Boolean.valueOf(this.currentSelected));
		}
	}
}
