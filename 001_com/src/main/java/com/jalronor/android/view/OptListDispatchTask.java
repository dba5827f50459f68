/*
 * Runnable that calls the owner's onSelect callback when one is set. Any Exception or
 * NoClassDefFoundError it throws is printed and swallowed, so neither escapes run.
 */
package com.jalronor.android.view;

/**
 * Dispatches selection callback for the options list.
 */
final class OptListDispatchTask implements Runnable {
    final OptListView owner;

    OptListDispatchTask(OptListView view) {
        this.owner = view;
    }

    public final void run() {
        if (owner.callback != null) {
            try {
                owner.callback.onSelect(owner);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
