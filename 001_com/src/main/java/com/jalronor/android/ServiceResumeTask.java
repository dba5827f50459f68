/*
 * Records a "ServiceResume" analytics event using the service's application context.
 */
package com.jalronor.android;

import com.belnovio.android.util.AnalyticsHelper;

final class ServiceResumeTask implements Runnable
{
	final CommonService service;

	ServiceResumeTask(CommonService service)
	{
		this.service = service;
	}

	public final void run()
	{
		AnalyticsHelper.onEvent(this.service.getApplicationContext(), "ServiceResume");
	}
}
