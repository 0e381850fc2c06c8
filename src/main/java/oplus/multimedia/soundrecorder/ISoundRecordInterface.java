/*
 * The recorder interface the voice assistant binds to (RecordStateService), as the AIDL compiler
 * generates it.
 */
package oplus.multimedia.soundrecorder;

/**
 * Six recorder calls exposed over binder: in another process each one is a blocking transaction
 * sent by Proxy, and Stub.onTransact maps it back to the local method by its transaction code.
 */
public interface ISoundRecordInterface extends android.os.IInterface {
    /** Default implementation for ISoundRecordInterface. */
    class Default implements ISoundRecordInterface {
        /**
         * Every Default method does nothing: queryStatus gives null, both callback calls give
         * false, and asBinder gives null, so a Default cannot be passed where a binder is needed.
         */
        @Override
        public void resumeRecord() throws android.os.RemoteException {
        }

        @Override
        public void pauseRecord() throws android.os.RemoteException {
        }

        @Override
        public void stopRecord() throws android.os.RemoteException {
        }

        @Override
        public com.renlano.recorderservice.RecordStatus queryStatus() throws android.os.RemoteException {
            // The Stub sends a null status as a lone 0 marker, and the Proxy turns that marker
            // back into null.
            return null;
        }

        @Override
        public boolean registerCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException {
            // False tells the caller the callback was not registered.
            return false;
        }

        @Override
        public boolean unRegisterCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements ISoundRecordInterface {
        /**
         * Each Proxy call writes this string as its interface token, and onTransact checks it, so
         * both processes must use the same text or every call is refused.
         */
        private static final java.lang.String DESCRIPTOR = "oplus.multimedia.soundrecorder.ISoundRecordInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object as the local interface lets queryLocalInterface return it
            // inside the same process, so asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISoundRecordInterface interface, generating a proxy if
         * needed.
         */
        public static ISoundRecordInterface asInterface(android.os.IBinder obj) {
            // A null binder, for example from a lost connection, gives a null interface rather
            // than a Proxy.
            if (obj == null) {
                return null;
            }
            // In the service's own process this finds the Stub itself, and calls become plain Java
            // calls with no parcels.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISoundRecordInterface) {
                return (ISoundRecordInterface) iin;
            }
            // Any other binder is wrapped, so each method call turns into a transaction on that
            // binder.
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
            // Only codes in the user call range carry the interface token; enforceInterface throws
            // when the caller wrote a different descriptor.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // The standard descriptor query gets the descriptor string back and needs no
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_resumeRecord: {
                    this.resumeRecord();
                    // The reply begins with the no-exception header because each Proxy method
                    // calls readException before it reads any result.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_pauseRecord: {
                    this.pauseRecord();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_stopRecord: {
                    this.stopRecord();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_queryStatus: {
                    com.renlano.recorderservice.RecordStatus _result = this.queryStatus();
                    reply.writeNoException();
                    // A status is sent as 1 followed by its fields, and a null as 0 alone; the
                    // Proxy reads the int first to pick the case.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_registerCallback: {
                    oplus.multimedia.soundrecorder.IRecordActionCallback _arg0;
                    // The callback comes in as the strong binder the Proxy wrote and is turned
                    // back into an IRecordActionCallback.
                    _arg0 = oplus.multimedia.soundrecorder.IRecordActionCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false, and the Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    break;
                }
                case TRANSACTION_unRegisterCallback: {
                    oplus.multimedia.soundrecorder.IRecordActionCallback _arg0;
                    _arg0 = oplus.multimedia.soundrecorder.IRecordActionCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unRegisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    break;
                }
                default: {
                    // Codes not listed here go to the base Binder; its return value tells the
                    // sender whether the code was handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true marks the transaction as handled and the reply as filled.
            return true;
        }

        private static class Proxy implements ISoundRecordInterface {
            /**
             * The remote binder that every call below is sent through.
             */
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
            public void resumeRecord() throws android.os.RemoteException {
                // Both parcels come from the pool and go back in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call, so the calling thread waits until the
                    // service's method has returned.
                    mRemote.transact(Stub.TRANSACTION_resumeRecord, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseRecord() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pauseRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopRecord() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.renlano.recorderservice.RecordStatus queryStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.renlano.recorderservice.RecordStatus _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryStatus, _data, _reply, 0);
                    _reply.readException();
                    // The marker written by onTransact: 0 means the service returned null.
                    if ((0 != _reply.readInt())) {
                        _result = com.renlano.recorderservice.RecordStatus.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so the service can call back into this process.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegisterCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Unregistering sends the same binder as registering, so the service can match
                    // it with the earlier registration.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unRegisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * The codes are offsets 0 to 5 from FIRST_CALL_TRANSACTION; for example queryStatus is
         * offset 3, and client and service must use the same numbering.
         */
        static final int TRANSACTION_resumeRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pauseRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_queryStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unRegisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    void resumeRecord() throws android.os.RemoteException;

    void pauseRecord() throws android.os.RemoteException;

    void stopRecord() throws android.os.RemoteException;

    /**
     * May return null, which is sent as the 0 marker.
     */
    com.renlano.recorderservice.RecordStatus queryStatus() throws android.os.RemoteException;

    boolean registerCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException;

    boolean unRegisterCallback(oplus.multimedia.soundrecorder.IRecordActionCallback callback) throws android.os.RemoteException;

}
