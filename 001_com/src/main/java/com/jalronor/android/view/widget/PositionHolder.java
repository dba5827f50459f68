/*
 * Mutable pair of row and column, both 0 until setPosition is called.
 */
package com.jalronor.android.view.widget;

final class PositionHolder {
	private int row;
	private int column;

	private PositionHolder() {
	}

	/**
	 * The byte argument is ignored.
	 */
	PositionHolder(byte marker) {
		this();
	}

	public final int getRow() {
		return row;
	}

	final void setPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public final int getColumn() {
		return column;
	}
}
