/*
 * Runnable posted on the main handler that hides the service's notice window when its display
 * timeout expires.
 */
package com.jalronor.android.service;

final class HideNoticeTask implements java.lang.Runnable
{
	final ExerciseService service;
	HideNoticeTask(ExerciseService service)
	{
		this.service = service;
	}
	
	
	@Override
	public final void run()
	{
		service.hideNotice();
	}
	
}
