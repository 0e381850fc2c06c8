// Stand-in for the cloud SDK: the sync service's metadata recovery callback. Written by hand in the shape of an AIDL interface; the
// stand-in Stub only serves callers in the same process (asInterface hands back the local object).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {
    void onError(String requestId, CloudDataType cloudDataType, CloudKitError cloudKitError) throws RemoteException;

    abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudRecoveryMetaDataInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudRecoveryMetaDataInterface ? (ICloudRecoveryMetaDataInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
