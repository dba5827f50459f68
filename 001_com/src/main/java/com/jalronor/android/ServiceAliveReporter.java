/*
 * Sends a "ServiceAlive" analytics event tagged with the current app type name.
 */
package com.jalronor.android;

import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

final class ServiceAliveReporter implements Runnable
{
	public final void run()
	{
		HashMap params = new HashMap();
		params.put("appType", Utility.getAppType().name());
		AnalyticsHelper.onEvent(Utility.getContext(), "ServiceAlive", params);
	}
}
