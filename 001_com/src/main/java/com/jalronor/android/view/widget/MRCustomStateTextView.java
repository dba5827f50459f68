/*
 * A text view that exposes two extra drawable states, highlight and current-selected, for
 * state-list drawables and colors to react to. The flags come from XML attributes at construction
 * or from the two setters. Each real change calls refreshDrawableState, which has the framework
 * rebuild the state set through onCreateDrawableState. Both flags survive instance-state saving
 * through the SavedState class and are applied back through the setters on restore.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.moliexercise.android.R;

public class MRCustomStateTextView extends TextView {

	/**
	 * These are single-entry arrays because mergeDrawableStates appends an array of state
	 * attributes.
	 */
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

	public MRCustomStateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// Styleable index 0 supplies highlight and index 1 supplies current-selected; an
			// attribute absent from the XML leaves its flag false.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomStateTextView);
			if (a != null) {
				if (a.hasValue(0)) {
					setHighlight(a.getBoolean(0, false));
				}
				if (a.hasValue(1)) {
					setCurrentSelected(a.getBoolean(1, false));
				}
				a.recycle();
			}
		}
	}

	public final void setHighlight(boolean value) {
		// An unchanged value is skipped, so it causes no redraw or drawable-state rebuild.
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
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserve room for the two custom states
		int[] state = super.onCreateDrawableState(extraSpace + 2);
		// Highlight reaches the drawable state only while the view is also selected, so a
		// highlighted but unselected view draws as plain.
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
		// The cast assumes the state came from onSaveInstanceState below. The base state is
		// restored first, and then the flags go through the setters so the drawable state
		// refreshes.
		MRCustomStateTextView$SavedState savedState = (MRCustomStateTextView$SavedState) parcelable;
		super.onRestoreInstanceState(savedState.getSuperState());
		setHighlight(savedState.highLight);
		setCurrentSelected(savedState.currentSelected);
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		MRCustomStateTextView$SavedState savedState = new MRCustomStateTextView$SavedState(superState);
		savedState.highLight = this.highlight;
		savedState.currentSelected = this.currentSelected;
		return savedState;
	}
}
