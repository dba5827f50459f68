/*
 * On the UI thread, replaces any notice with a fixed-size overlay window in the top-right corner
 * that plays an exercise video. The video id and title come from info's "evid" and "etitle"; a
 * null map or an id of 0 or less plays test item 60 with a test title. No timer is started here;
 * timeout is stored on the service for onTriggered to use.
 */
package com.jalronor.android.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.view.ExerciseOverlayView;

import java.util.Map;

final class ShowOverlayTask implements java.lang.Runnable
{

	final Map info;
	final int timeout;
	final ExerciseServiceImpl binder;
	
	ShowOverlayTask(ExerciseServiceImpl binder, Map info, int timeout)
	{
		this.binder = binder;
		this.info = info;
		this.timeout = timeout;
	}
	
	@Override
	public final void run()
	{
		ExerciseService service = this.binder.service;
		// Only a showing overlay blocks; a showing notice is hidden below and replaced.
		if(service.overlayShown)
		{
			return;
		}

		// A null map gives id 0, which selects the test video below.
		int id = (info == null) ? 0 : Utility.parseInt(info.get("evid"));
		String title = (info == null) ? null: (String)info.get("etitle");

		service.hideNotice();
		service.hideOverlay();
		
		Context ctx = service.getApplicationContext();
		WindowManager.LayoutParams blp = new WindowManager.LayoutParams();
		blp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		blp.format = PixelFormat.RGBA_8888;
		blp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不能获得Focus
		// Width and height both come from the dp_260 dimension resource, so the window is square.
		blp.width = ctx.getResources().getDimensionPixelOffset(R.dimen.dp_260);
		blp.height = ctx.getResources().getDimensionPixelOffset(R.dimen.dp_260);
		blp.gravity = Gravity.RIGHT | Gravity.TOP;
		service.overlayView = (ExerciseOverlayView)LayoutInflater.from(ctx).inflate(R.layout.playersports_overlay_layout, null);
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(service.overlayView, blp);
		if(id > 0)
		{
			// The service is passed as the view's callback, so onTriggered there starts the hide
			// countdown.
			service.overlayView.play(new ExerciseVideoPlayItem(id, title), service);
		}
		else
		{
			service.overlayView.play(new ExerciseVideoPlayItem(60, service.getString(R.string.test_overlay_title)), service);
		}
		service.overlayShown = true;
		service.overlayTimeout = this.timeout;
	
	}
}
