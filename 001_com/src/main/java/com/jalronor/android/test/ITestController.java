/*
 * Binder interface for delivering a test key code and action.
 */
package com.jalronor.android.test;

import android.os.IInterface;

public interface ITestController extends IInterface {
	public abstract void runTest(int keyCode, int action);
	
}
