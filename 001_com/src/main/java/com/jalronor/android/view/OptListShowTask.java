package com.jalronor.android.view;

/**
 * Dispatches show callback for the options list.
 */
final class OptListShowTask implements Runnable {
    final OptListView owner;

    OptListShowTask(OptListView view) {
        this.owner = view;
    }

    public final void run() {
        // Unlike the select dispatch, exceptions from onShow are not caught.
        if (owner.callback != null) {
            owner.callback.onShow(owner);
        }
    }
}
