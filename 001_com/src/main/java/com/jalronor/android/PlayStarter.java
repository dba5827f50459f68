/*
 * Callback whose start() launches playback once any subtitle choice has been made.
 */
package com.jalronor.android;

public interface PlayStarter { void start(); }
