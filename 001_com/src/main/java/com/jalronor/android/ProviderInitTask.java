/*
 * Creates an ExerciseContentProvider as BaseContentProvider.Default when none exists, then
 * restarts its service thread. An existing Default must be an ExerciseContentProvider for the cast
 * to succeed.
 */
package com.jalronor.android;

import com.belnovio.android.common.BaseContentProvider;

final class ProviderInitTask implements Runnable
{
	final NetworkStatusChangeBroadcastReceiver receiver;
	ProviderInitTask(NetworkStatusChangeBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if(BaseContentProvider.Default == null) {
			BaseContentProvider.Default = new ExerciseContentProvider();
		}
		((ExerciseContentProvider)BaseContentProvider.Default).restartServiceThread();
	}
}
