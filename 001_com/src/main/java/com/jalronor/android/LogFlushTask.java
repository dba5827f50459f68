/*
 * Background task that writes one level's log batch and then uploads its finished files.
 */
package com.jalronor.android;

final class LogFlushTask implements Runnable
{
	final LogLevel level;
	
	LogFlushTask(final LogLevel level) 
	{
		this.level = level;
	}

	@Override
	public void run() 
	{
		LogHelper.writeLevelFileFromTask(level);
	}
}
