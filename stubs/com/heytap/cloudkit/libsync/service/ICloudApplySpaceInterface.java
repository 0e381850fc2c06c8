// Stand-in for the cloud SDK: the service's space-request callback. Written by hand in the shape of an AIDL interface; the
// stand-in Stub only serves callers in the same process (asInterface hands back the local object).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceInterface extends IInterface {
    void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) throws RemoteException;

    abstract class Stub extends Binder implements ICloudApplySpaceInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudApplySpaceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudApplySpaceInterface ? (ICloudApplySpaceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
