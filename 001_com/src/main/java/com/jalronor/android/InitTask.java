/*
 * Background task that saves device information through StatHelper.
 */
package com.jalronor.android;

final class InitTask implements Runnable {
    InitTask() {
    }
    
    @Override
    public final void run() {
        StatHelper.saveDeviceInfo();
    }
}
