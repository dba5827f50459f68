/*
 * Key listener that turns D-pad presses into a new item position, row and column and rejects moves
 * that leave the grid. It then either moves the selector to a new cell and scrolls, or scrolls the
 * grid under a selector that stays put. It reads and writes the owner's shared state:
 * currentPosition, currentRow, currentColumn, lastKeyTime and the needsRedraw and animationRunning
 * flags. Keys other than the four arrows go to the owner's extra keyListener.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

import com.belnovio.android.util.Utility;

/**
 * Handles key navigation for the grid view.
 */
final class GridKeyListener implements View.OnKeyListener {
    final VideoListGridView owner;

    GridKeyListener(VideoListGridView view) {
        this.owner = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Until the owner's layout is measured, every key is swallowed, so the row and column
        // limits and columnCount are never used before they are set.
        if (!owner.layoutReady) {
            return true;
        }
        int action = event.getAction();
        int newPos;
        int newRow;
        int newColumn;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (action == KeyEvent.ACTION_DOWN) {
                // A new move is accepted only when both needsRedraw and animationRunning are set.
                // Both are cleared below, so arrow presses that arrive mid-move are consumed and
                // dropped.
                if (!(owner.needsRedraw && owner.animationRunning)) {
                    return true;
                }
                owner.lastKeyTime = System.currentTimeMillis();
                newPos = 0;
                newRow = 0;
                newColumn = 0;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    newPos = owner.currentPosition + owner.columnCount;
                    // Down past the last item jumps to the last item only if that item lies in a
                    // lower row. Example with columnCount 3 and itemCount 7: from position 4,
                    // 4+3=7 is out of range and row 1 differs from row 2, so newPos becomes 6;
                    // from position 6, both are row 2, so newPos stays 9 and is rejected below.
                    if (newPos >= owner.itemCount) {
                        if (owner.currentPosition / owner.columnCount != (owner.itemCount - 1) / owner.columnCount) {
                            newPos = owner.itemCount - 1;
                        }
                    }
                    newRow = owner.currentRow + 1;
                    newColumn = newPos % owner.columnCount;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        newPos = owner.currentPosition - owner.columnCount;
                        newRow = owner.currentRow - 1;
                        newColumn = owner.currentColumn;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        newPos = owner.currentPosition - 1;
                        newRow = owner.currentRow;
                        newColumn = owner.currentColumn - 1;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        newPos = owner.currentPosition + 1;
                        newRow = owner.currentRow;
                        newColumn = owner.currentColumn + 1;
                    }
                }
                if (newColumn < 0) {
                    // Leaving the grid on the left side is passed to the extra key listener
                    return owner.keyListener != null && owner.keyListener.onKey(v, keyCode, event);
                }
                // A move right of the last column or above position 0 is consumed without moving.
                if (newColumn > owner.maxColumn || newPos < 0) {
                    return true;
                }
                if (newPos >= owner.itemCount) {
                    return true;
                }
                // Clearing both flags blocks further moves until they are set again.
                owner.needsRedraw = false;
                owner.animationRunning = false;
                owner.currentPosition = newPos;
                boolean changed = false;
                if (owner.selectorView != null) {
                    Utility.LogD("Debug", String.format("currentRow=%d, currentColumn=%d, row=%d, column=%d", new Object[]{Integer.valueOf(owner.currentRow), Integer.valueOf(owner.currentColumn), Integer.valueOf(newRow), Integer.valueOf(newColumn)}));
                    // The target is clamped to the visible cells only to decide whether the
                    // selector's cell changes; moveSelector clamps again on its own.
                    int clampedRow = newRow;
                    if (clampedRow < 0) {
                        clampedRow = 0;
                    } else if (clampedRow > owner.maxRow) {
                        clampedRow = owner.maxRow;
                    }
                    int clampedColumn = newColumn;
                    if (clampedColumn < 0) {
                        clampedColumn = 0;
                    } else if (clampedColumn > owner.maxColumn) {
                        clampedColumn = owner.maxColumn;
                    }
                    if (owner.currentRow != clampedRow || owner.currentColumn != clampedColumn) {
                        changed = true;
                    }
                }
                // currentRow is read after moveSelector has updated it, so the grid scrolls the
                // item to the selector's new row.
                if (changed && newRow > owner.maxRow) {
                    owner.moveSelector(newRow, newColumn, true);
                    owner.smoothScrollTo(newPos, owner.currentRow * owner.rowHeight, 100);
                } else if (changed) {
                    owner.moveSelector(newRow, newColumn, true);
                    owner.smoothScrollTo(newPos, owner.currentRow * owner.rowHeight, 100);
                } else {
                    // The selector is already at the edge cell, so only the grid scrolls under it.
                    // restoreRunnable runs 150 ms later, and needsRedraw is set here while
                    // animationRunning stays cleared.
                    owner.needsRedraw = true;
                    owner.smoothScrollTo(newPos, owner.currentRow * owner.rowHeight, 100);
                    owner.gridView.postDelayed(owner.restoreRunnable, 150L);
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Key-up resets lastKeyTime, and both down and up arrow events count as handled.
                owner.lastKeyTime = 0L;
            }
            handled = true;
        } else if (owner.keyListener != null) {
            handled = owner.keyListener.onKey(v, keyCode, event);
        }
        return handled;
    }
}
