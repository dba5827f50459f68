/*
 * Runnable that removes the service's overlay window, posted with a delay after each overlay
 * trigger.
 */
package com.jalronor.android.service;

final class HideOverlayTask implements java.lang.Runnable
{
	final ExerciseService service;
	HideOverlayTask(ExerciseService service)
	{
		this.service = service;
	}
	
	@Override
	public final void run()
	{
		service.hideOverlay();
	}
}
