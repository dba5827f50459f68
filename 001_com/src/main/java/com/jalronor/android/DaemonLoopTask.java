/*
 * Calls ensureCommonRunning every 30 seconds until the service's running flag turns false. An
 * interrupted sleep is printed and ignored.
 */
package com.jalronor.android;

final class DaemonLoopTask implements Runnable
{
	final DaemonService service;

	DaemonLoopTask(DaemonService service)
	{
		this.service = service;
	}

	public final void run()
	{
		while(this.service.running)
		{
			this.service.ensureCommonRunning();

			try
			{
				Thread.sleep(30000L);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
