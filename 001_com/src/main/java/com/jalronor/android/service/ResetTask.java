/*
 * UI-thread task that hides both windows and clears the overlay timeout through
 * ExerciseService.resetAll.
 */
package com.jalronor.android.service;

final class ResetTask implements java.lang.Runnable
{
	final ExerciseServiceImpl binder;
	ResetTask(ExerciseServiceImpl binder)
	{
		this.binder = binder;
	}

	@Override
	public final void run()
	{
		binder.service.resetAll();
	}
	
}
