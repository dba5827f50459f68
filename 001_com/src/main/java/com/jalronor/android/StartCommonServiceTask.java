/*
 * Starts CommonService from the application context when there is one. Any failure is silently
 * ignored, and CheckRefreshThread tries again on its next pass while no instance exists.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;

final class StartCommonServiceTask implements Runnable
{
	final CheckRefreshThread owner;

	StartCommonServiceTask(CheckRefreshThread owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		Context context = Utility.getContext();
		if (context!=null)
		try
		{
			Intent intent = new Intent(context, CommonService.class);
			context.startService(intent);
		}
		catch(Throwable e)
		{
		}
	}
}
