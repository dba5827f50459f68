/*
 * On the UI thread, shows a notice window in the top-right corner above other apps and schedules
 * its removal. Nothing happens while a notice or an overlay is already showing, so a notice never
 * covers the overlay.
 */
package com.jalronor.android.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belnovio.android.util.Utility;
import com.jalronor.android.view.ExerciseNoticeView;

final class ShowNoticeTask implements java.lang.Runnable
{

	final String title;
	final String message;
	final int durationMs;
	final int timeoutMs;
	final ExerciseServiceImpl binder;
	
	ShowNoticeTask(ExerciseServiceImpl binder, String title, String message, int durationMs, int timeoutMs)
	{
		this.binder = binder;
		this.title = title;
		this.message = message;
		this.durationMs = durationMs;
		this.timeoutMs = timeoutMs;
	}
	
	@Override
	public final void run()
	{
		ExerciseService service = this.binder.service;
		if(service.overlayShown || service.noticeShown)
		{
			return;
		}
		
		// Clears any views left attached with false flags and cancels pending hide timers before a
		// new one is posted.
		service.hideNotice();
		service.hideOverlay();
		
		Context ctx = service.getApplicationContext();
		WindowManager.LayoutParams blp = new WindowManager.LayoutParams();
		blp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		blp.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so key events and touches outside the window go to
		// whatever is beneath it.
		blp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不能获得Focus
		blp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		blp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		blp.gravity = Gravity.RIGHT | Gravity.TOP;
		service.noticeView = ExerciseNoticeView.create(ctx);
		// durationMs goes only to the view; the window itself is removed timeoutMs after being
		// added, for example 8 s for 8000, regardless of durationMs.
		service.noticeView.show(this.title, this.message, this.durationMs);
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(service.noticeView, blp);
		// Set only after addView succeeds; if addView throws, the flag stays false.
		service.noticeShown = true;
		
		Utility.getMainHandler().postDelayed(service.hideNoticeTask, this.timeoutMs);
	}
}
