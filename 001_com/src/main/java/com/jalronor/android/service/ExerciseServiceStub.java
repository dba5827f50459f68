/*
 * Binder base class that unpacks incoming transactions for IExerciseService and dispatches them to
 * the abstract methods that ExerciseServiceImpl implements. Each call checks the interface token,
 * reads its arguments in the order the caller wrote them, and writes a no-exception reply, plus
 * any boolean result as an int, 1 or 0.
 */
package com.jalronor.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ExerciseServiceStub extends Binder implements IExerciseService
{
	public ExerciseServiceStub()
	{
		// Registers this object as the local implementation for the descriptor, so a same-process
		// lookup returns it directly without parceling.
		this.attachInterface(this, "com.jalronor.android.service.IExerciseService");
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code,Parcel data,Parcel reply,int flags)
			throws RemoteException
			{
		switch (code)
		{
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.jalronor.android.service.IExerciseService");
			return true;
		}
		case TRANSACT_showNotice: {
		data.enforceInterface("com.jalronor.android.service.IExerciseService");
		// Argument order title, message, delay, timeout must match the order in which the calling
		// side writes them.
		this.showNotice(data.readString(), data.readString(), data.readInt(), data.readInt());
		reply.writeNoException();
		return true;
			}
		case TRANSACT_isNoticeShowing: {
		data.enforceInterface("com.jalronor.android.service.IExerciseService");
		boolean _result = this.isNoticeShowing();
		reply.writeNoException();
		reply.writeInt(_result ? 1 : 0);
		return true;
			}
		case TRANSACT_showOverlay: {
			data.enforceInterface("com.jalronor.android.service.IExerciseService");
		// The map is rebuilt with this class's loader; a null map sent by the caller arrives as
		// null, which ShowOverlayTask treats as the test video.
		this.showOverlay(data.readHashMap(getClass().getClassLoader()), data.readInt());
		reply.writeNoException();
		return true;
			}
		case TRANSACT_isOverlayShowing: {
			data.enforceInterface("com.jalronor.android.service.IExerciseService");
		boolean _result = this.isOverlayShowing();
		reply.writeNoException();
		reply.writeInt(_result ? 1 : 0);
		return true;
			}
		case TRANSACT_resetService: {
			data.enforceInterface("com.jalronor.android.service.IExerciseService");
		this.resetService();
		reply.writeNoException();
		return true;
			}
		}
		// Codes not handled above go to Binder's default handling.
		return super.onTransact(code,data,reply,flags);
			}
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION: showNotice 0, isNoticeShowing 1, showOverlay
	 * 2, isOverlayShowing 3, resetService 4; a calling proxy must use the same numbers.
	 */
	private static final int TRANSACT_showNotice = FIRST_CALL_TRANSACTION + 0;
	private static final int TRANSACT_showOverlay = FIRST_CALL_TRANSACTION + 2;
	private static final int TRANSACT_isNoticeShowing = FIRST_CALL_TRANSACTION + 1;
	private static final int TRANSACT_isOverlayShowing = FIRST_CALL_TRANSACTION + 3;
	private static final int TRANSACT_resetService = FIRST_CALL_TRANSACTION + 4;
}
