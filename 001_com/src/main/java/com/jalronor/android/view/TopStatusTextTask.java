/*
 * Runnable that writes a fixed string into the owner's timeView when that view exists, so the text
 * change can be posted to run later.
 */
package com.jalronor.android.view;

/**
 * Sets the text of the status label.
 */
final class TopStatusTextTask implements Runnable {
    final TopStatusView owner;
    final String text;

    TopStatusTextTask(TopStatusView view, String value) {
        this.owner = view;
        this.text = value;
    }

    @Override
    public final void run() {
        if (owner.timeView != null) {
            owner.timeView.setText(text);
        }
    }
}
