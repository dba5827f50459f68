/*
 * Starts LauncherActivity in a new task with the stored bundle as its extras. Does nothing when
 * there is no application context. OperationHandler posts it with a delay and cancels any earlier
 * one that is still waiting.
 */
package com.jalronor.android;

import android.content.Intent;
import android.os.Bundle;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.LauncherActivity;

final class LauncherLaunchTask implements Runnable
{
	final Bundle extras;

	LauncherLaunchTask(Bundle extras)
	{
		this.extras = extras;
	}

	public final void run()
	{
		if(Utility.getContext() == null)
			return;
		Intent startIntent = new Intent(Utility.getContext(), LauncherActivity.class);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtras(extras);
		Utility.getContext().startActivity(startIntent);
	}
}
