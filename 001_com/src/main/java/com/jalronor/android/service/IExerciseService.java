/*
 * Remote interface for the floating windows: show the notice or the overlay with timeouts, query
 * whether each is visible, and reset both.
 */
package com.jalronor.android.service;

import android.os.IInterface;

import java.util.Map;

public interface IExerciseService extends IInterface
{

	void showNotice(String title, String dsc, int delay, int timeout);

	void showOverlay(Map info, int timeout);

	boolean isNoticeShowing();

	boolean isOverlayShowing();

	void resetService();

}
