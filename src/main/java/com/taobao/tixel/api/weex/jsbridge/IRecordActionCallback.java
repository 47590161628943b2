package com.taobao.tixel.api.weex.jsbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Tells the page that started a recording how it ended: the id of the resource made, or why it
 * failed. Stub is the callback's local side.
 */
public interface IRecordActionCallback extends IInterface {
    void callbackSuccess(String resId) throws RemoteException;

    void callbackFail(String resId, String errorMsg, String errorSubCode) throws RemoteException;

    abstract class Stub extends Binder implements IRecordActionCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
