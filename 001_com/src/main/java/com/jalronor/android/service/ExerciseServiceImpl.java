/*
 * Binder implementation that forwards each IExerciseService call to ExerciseService. Show and
 * reset requests are posted to the UI thread as tasks, while the two status queries read the
 * service's flags directly on the calling thread.
 */
package com.jalronor.android.service;

import com.belnovio.android.util.Utility;

import java.util.Map;

final class ExerciseServiceImpl extends ExerciseServiceStub
{
	final ExerciseService service;
	
	ExerciseServiceImpl(ExerciseService service)
	{
		this.service = service;
	}
	
	@Override
	public final void showNotice(String title, String dsc, int delay, int timeout)
	{
		Utility.runInUIThread(new ShowNoticeTask(this, title, dsc, delay, timeout));
	}
	
	@Override
	public final void showOverlay(Map info, int timeout)
	{
		Utility.runInUIThread(new ShowOverlayTask(this, info, timeout));
	}
	
	@Override
	public final boolean isNoticeShowing()
	{
		// The flag may still be false for a show task that was posted but has not yet run.
		return this.service.noticeShown;
	}
	
	@Override
	public final boolean isOverlayShowing()
	{
		return this.service.overlayShown;
	}
	
	@Override
	public final void resetService()
	{
		Utility.runInUIThread(new ResetTask(this));
	}
}
