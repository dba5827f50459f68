package com.belnovio.videoparser;

final class DeviceChecker {
    // Whether the player may get moliproxy:// urls. This app ships no local proxy that serves
    // them, so no device is allowed.
    static boolean isAllowed() {
        return false;
    }
}
