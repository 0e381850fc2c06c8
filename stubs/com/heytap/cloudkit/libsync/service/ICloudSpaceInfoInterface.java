// Stand-in for the cloud SDK: the sync service's cloud-space callback. Written by hand in the shape of an AIDL interface; the
// stand-in Stub only serves callers in the same process (asInterface hands back the local object).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudSpaceInfoInterface extends IInterface {
    void onResult(CloudKitError cloudKitError, CloudSpaceInfo cloudSpaceInfo) throws RemoteException;

    abstract class Stub extends Binder implements ICloudSpaceInfoInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSpaceInfoInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudSpaceInfoInterface ? (ICloudSpaceInfoInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
