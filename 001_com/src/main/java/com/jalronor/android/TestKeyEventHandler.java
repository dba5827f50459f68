package com.jalronor.android;

import com.belnovio.android.net.remote.ServerManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.test.TestControllerStub;

final class TestKeyEventHandler extends TestControllerStub
{
	final MoliTestControllerService service;
	
	TestKeyEventHandler(final MoliTestControllerService service) {
		this.service = service;
	}

	@Override
	public void runTest(int keyCode, int action) {
		Utility.LogD("MoliTestControllerService", "onSendKeyEvent");
		// A stopped server is only logged, and injectKeyEvent is still called with the same key
		// code and action.
		if(!ServerManager.Instance.isRunning()) {
			Utility.LogD("MoliTestControllerService", "server not running");
		}
		ServerManager.Instance.injectKeyEvent(keyCode, action);
	}
}
