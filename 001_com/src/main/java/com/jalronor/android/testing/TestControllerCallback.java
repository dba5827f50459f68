package com.jalronor.android.testing;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the test-controller service: transaction TRANSACT_runTest carries a key and a
 * value and calls runTest.
 */
public abstract class TestControllerCallback extends Binder {
	public static final String DESCRIPTOR = "com.jalronor.android.testing.TestControllerCallback";
	public static final int TRANSACT_runTest = FIRST_CALL_TRANSACTION;

	public abstract void runTest(int key, int value);

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == TRANSACT_runTest) {
			data.enforceInterface(DESCRIPTOR);
			runTest(data.readInt(), data.readInt());
			if (reply != null) {
				reply.writeNoException();
			}
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
