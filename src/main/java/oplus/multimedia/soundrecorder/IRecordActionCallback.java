/*
 * The voice assistant's callback for recording results, as the AIDL compiler generates it.
 */
package oplus.multimedia.soundrecorder;

/**
 * Binder interface with one method, onRecordResult: Stub receives calls, Proxy sends them, and
 * Default does nothing.
 */
public interface IRecordActionCallback extends android.os.IInterface {
    /** Default implementation for IRecordActionCallback. */
    class Default implements IRecordActionCallback {
        @Override
        public void onRecordResult(com.renlano.recorderservice.RecordResult result) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements IRecordActionCallback {
        /**
         * The token that a Proxy writes first and that onTransact checks; both ends must use the
         * same string.
         */
        private static final java.lang.String DESCRIPTOR = "oplus.multimedia.soundrecorder.IRecordActionCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRecordActionCallback interface, generating a proxy if
         * needed.
         */
        public static IRecordActionCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process returns its local object, so calls skip parceling; a
            // remote binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecordActionCallback) {
                return (IRecordActionCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user transaction codes carry the interface token, so the check is limited to
            // that range; system codes such as INTERFACE_TRANSACTION have none.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_onRecordResult: {
                    com.renlano.recorderservice.RecordResult _arg0;
                    // A leading int marks presence: 1 means a RecordResult follows, 0 means null,
                    // mirroring what the Proxy writes.
                    if ((0 != data.readInt())) {
                        _arg0 = com.renlano.recorderservice.RecordResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onRecordResult(_arg0);
                    // Writing no exception tells the caller's readException() that the call
                    // succeeded.
                    reply.writeNoException();
                    break;
                }
                // Unknown codes are left to Binder.onTransact.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        private static class Proxy implements IRecordActionCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRecordResult(com.renlano.recorderservice.RecordResult result) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call that waits for the other side's
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_onRecordResult, _data, _reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The single method's code is the first user transaction code; Stub and Proxy must agree
         * on it.
         */
        static final int TRANSACTION_onRecordResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onRecordResult(com.renlano.recorderservice.RecordResult result) throws android.os.RemoteException;
}
