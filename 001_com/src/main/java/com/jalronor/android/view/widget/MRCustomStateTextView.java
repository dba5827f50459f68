package com.jalronor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.moliexercise.android.R;

public class MRCustomStateTextView extends TextView {

	private static final int[] highlightStateAttr = { R.attr.state_highlight };
	private static final int[] currentSelectedStateAttr = { R.attr.state_currentselected };

	// State value
	private boolean highlight = false;
	private boolean currentSelected = false;

	public MRCustomStateTextView(Context context) {
		this(context, null, 0);
	}

	public MRCustomStateTextView(Context context, AttributeSet att) {
		this(context, att, 0);
	}

	public MRCustomStateTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		if (paramAttributeSet != null) {
			TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.CustomStateTextView);
			if (localTypedArray != null) {
				// Indices 0 and 1 of CustomStateTextView. An absent attribute leaves the flag at
				// its default of false.
				if (localTypedArray.hasValue(0)) {
					setHighlight(localTypedArray.getBoolean(0, false));
				}
				if (localTypedArray.hasValue(1)) {
					setCurrentSelected(localTypedArray.getBoolean(1, false));
				}
				localTypedArray.recycle();
			}
		}
	}

	/**
	 * Returns early when the value is unchanged. refreshDrawableState() re-runs
	 * onCreateDrawableState so the new flag reaches the drawables.
	 */
	public final void setHighlight(boolean value) {
		if (this.highlight != value) {
			this.highlight = value;
			invalidate();
			refreshDrawableState();
		}
	}

	public final void setCurrentSelected(boolean value) {
		if (this.currentSelected != value) {
			this.currentSelected = value;
			invalidate();
			refreshDrawableState();
		}
	}

	@Override
	protected int[] onCreateDrawableState(int paramInt) {
		// Reserve room for the two custom states
		int[] arrayOfInt = super.onCreateDrawableState(paramInt + 2);
		// The highlight state only shows while the view is also selected; highlight alone adds
		// nothing to the drawable state.
		if (this.highlight && isSelected()) {
			mergeDrawableStates(arrayOfInt, highlightStateAttr);
		}
		if (this.currentSelected) {
			mergeDrawableStates(arrayOfInt, currentSelectedStateAttr);
		}
		return arrayOfInt;
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		// Expects the object built by onSaveInstanceState below; any other Parcelable throws
		// ClassCastException here.
		MRCustomStateTextView$SavedState localSavedState = (MRCustomStateTextView$SavedState) parcelable;
		super.onRestoreInstanceState(localSavedState.getSuperState());
		setHighlight(localSavedState.highLight);
		setCurrentSelected(localSavedState.currentSelected);
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable localParcelable = super.onSaveInstanceState();
		MRCustomStateTextView$SavedState localSavedState = new MRCustomStateTextView$SavedState(localParcelable);
		localSavedState.highLight = this.highlight;
		localSavedState.currentSelected = this.currentSelected;
		return localSavedState;
	}
}
