/*
 * Drives a PlayProgressTracker in the background: after a 500 ms start delay it calls
 * updateNetworkSpeed and then updatePosition about once a second, until stopRunning clears the
 * volatile flag.
 */
package com.jalronor.android.view.player;

final class ProgressUpdateThread extends Thread {
    private volatile boolean running = true;
    final PlayProgressTracker tracker;
    public ProgressUpdateThread(PlayProgressTracker _tracker) {
        super("UpdateProgressThread");
        tracker = _tracker;
    }

    public void stopRunning() {
        this.running = false;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (this.running) {
            //Samples the network speed every 1 second
            tracker.updateNetworkSpeed();

            // The flag is checked again between steps, so a stop that arrives during one call
            // skips the rest of that tick.
            if (!running) {
                break;
            }

            //Progress and time are updated once every 1 second
            tracker.updatePosition();

            if (!running) {
                break;
            }
            try {
				// An interrupt only cuts the sleep short; the loop keeps running until the flag is
				// false.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
}
