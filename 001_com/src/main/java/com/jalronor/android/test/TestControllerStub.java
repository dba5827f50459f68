/*
 * TestControllerStub is the Binder receiver for ITestController: subclasses implement runTest, and
 * onTransact decodes incoming calls into it. Callers must send the interface token first, then the
 * arguments in the order they are read here.
 */
package com.jalronor.android.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TestControllerStub extends Binder implements
		ITestController {
	
	private static final String DESCRIPTOR = "com.jalronor.android.test.ITestController";
	static final int TRANSACTION_ping = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_runTest = (IBinder.FIRST_CALL_TRANSACTION + 1);

	public TestControllerStub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// INTERFACE_TRANSACTION returns the descriptor. Codes this switch does not handle go to
		// Binder's default handling.
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_ping: {
				// liveness check, always answers 1
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				reply.writeInt(1);
				return true;
			}
			case TRANSACTION_runTest: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in order: keyCode first, then action. The reply carries only
				// the no-exception header.
				int keyCode = data.readInt();
				int action = data.readInt();
				this.runTest(keyCode, action);
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
