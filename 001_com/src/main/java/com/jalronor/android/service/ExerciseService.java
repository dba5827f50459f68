/*
 * Foreground service that shows two kinds of floating system windows, a notice and a video
 * overlay, and exposes control of them through a Binder. Remote calls reach the binder, which
 * posts show and reset tasks to the UI thread. Those tasks write the view, shown-flag and timeout
 * fields here. HideNoticeTask and HideOverlayTask call back into hideNotice and hideOverlay after
 * delays on the main handler. onCreate also installs a default content provider, starts
 * CommonService and pins an ongoing notification.
 */
package com.jalronor.android.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CommonService;
import com.jalronor.android.ExerciseContentProvider;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.view.ExerciseNoticeView;
import com.jalronor.android.view.ExerciseOverlayCallback;
import com.jalronor.android.view.ExerciseOverlayView;

public class ExerciseService extends Service implements View.OnKeyListener, ExerciseOverlayCallback
{

	/**
	 * Package-private so the task classes can set them; the binder reads the two flags from its
	 * calling thread.
	 */
	ExerciseOverlayView overlayView = null;
	ExerciseNoticeView noticeView = null;
	boolean overlayShown = false;
	boolean noticeShown = false;
	/**
	 * Delay in milliseconds that onTriggered uses to schedule hiding the overlay; ShowOverlayTask
	 * sets it and resetAll clears it to 0.
	 */
	int overlayTimeout = 0;
	ExerciseServiceStub binder = new ExerciseServiceImpl(this);
	
	Runnable hideNoticeTask = new HideNoticeTask(this);
	private Runnable hideOverlayTask = new HideOverlayTask(this);
	
	final void hideOverlay()
	{
		// Cancels a pending delayed hide first, so it cannot fire again after this explicit hide.
		Utility.getMainHandler().removeCallbacks(hideOverlayTask);
		this.overlayShown = false;
		if(this.overlayView != null)
		{
			// removeView throws when the view is not attached, for example after an earlier hide;
			// all errors are swallowed, so repeated hides are harmless.
			try
			{
				this.overlayView.reset();
				WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
				wm.removeView(this.overlayView);
				
			}
			catch(Throwable e)
			{
			}
		}
	}

	final void hideNotice()
	{
		Utility.getMainHandler().removeCallbacks(hideNoticeTask);
		this.noticeShown = false;
		if(this.noticeView != null)
		{
			try
			{
				WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
				wm.removeView(this.noticeView);
			}
			catch(Throwable e)
			{
			}
		}
	}
	
	final void resetAll()
	{
		hideNotice();
		hideOverlay();
		overlayTimeout = 0;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public final void onTriggered()
	{
		// Each trigger restarts the countdown: with overlayTimeout 5000 the overlay is removed 5 s
		// after the last trigger; with 0 the hide is posted with no delay.
		Utility.getMainHandler().removeCallbacks(hideOverlayTask);
		Utility.getMainHandler().postDelayed(hideOverlayTask, overlayTimeout);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onCreate()
	{
		// The process-wide default provider is created only if none exists, then told that this
		// service has started.
		if(BaseContentProvider.Default == null)
		{
			BaseContentProvider.Default = new ExerciseContentProvider();
		}
		((ExerciseContentProvider)BaseContentProvider.Default).startService(this);
		
		super.onCreate();
		// A failure to start CommonService is ignored so that the foreground notification is still
		// set up.
		try
		{
			startService(new Intent(getApplicationContext(), CommonService.class));
		}
		catch(Throwable e)
		{
		}
		
		Utility.LogD("Debug", "ExerciseService onCreate");
		Intent ni = new Intent(this, LauncherActivity.class);
		// Tapping the notification opens LauncherActivity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, ni, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.icon)
			.setTicker(this.getString(R.string.app_name))
			.setContentTitle(getString(R.string.app_name))
			.setContentText(getString(R.string.app_service_running))
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(false)
			.setOngoing(true)
			.setPriority(Notification.PRIORITY_HIGH)
			.setContentIntent(pi);

		Notification notification = builder.build();
		// FLAG_NO_CLEAR, together with setOngoing, keeps the user from swiping the notification
		// away.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(1925364, notification);
		Utility.LogD("Debug", "ExerciseService startForeground");
	}
	
	@Override
	public void onDestroy()
	{
		// Floating windows are removed before the service leaves the foreground, so none outlive
		// it.
		resetAll();
		stopForeground(true);
		Utility.LogD("Debug", "ExerciseService stopForeground");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Utility.LogD("Debug", "ExerciseService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
}
