/*
 * Defines a binder callback with three methods that each carry one int, plus the Stub and Proxy
 * pair that carries those calls between processes. A holder of an IBinder passes it to
 * Stub.asInterface and gets either the in-process Stub subclass or a Proxy. Each Proxy method
 * writes the interface token and the int into a Parcel, sends it under that method's transaction
 * code, and rethrows any exception reported by the other side. On the receiving side,
 * Stub.onTransact matches the code, checks the token, reads the int, calls the implementation and
 * writes an empty success reply. Both sides must agree on the codes and the argument order.
 */
package com.ixlalor.soundrecorder.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that OpRecorderService calls on recorder state changes (Recorder states 0-4), play state
 * changes (OpRecorderService.STATE_*) and recorder errors (Recorder error codes).
 */
public interface IRecorderServiceCallback extends IInterface {

    abstract class Stub extends Binder implements IRecorderServiceCallback {
        /**
         * The descriptor serves as the token each Proxy writes first and as the key for
         * queryLocalInterface; if it changes on one side only, enforceInterface rejects every
         * call.
         */
        private static final String DESCRIPTOR = "com.ixlalor.soundrecorder.service.IRecorderServiceCallback";

        /**
         * The codes run on from FIRST_CALL_TRANSACTION and are shared by Proxy and onTransact, so
         * reordering them renumbers calls between processes built from different code.
         */
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPlayChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that marshals each call.
         */
        public static IRecorderServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecorderServiceCallback) {
                return (IRecorderServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface the binder implements; the reply is the
            // descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStateChanged: {
                    // This throws SecurityException if the token written by writeInterfaceToken
                    // does not match, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    onStateChanged(arg0);
                    // This marks success so the Proxy's readException returns normally; an
                    // exception thrown by the callback leaves before this line.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    onPlayChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    onError(arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Binder handles codes this interface does not define.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRecorderServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStateChanged(int arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(arg0);
                    // Flags 0 make a blocking call: this thread waits until the remote callback
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, data, reply, 0);
                    // This rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayChanged(int arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(arg0);
                    mRemote.transact(Stub.TRANSACTION_onPlayChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(arg0);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onStateChanged(int state) throws RemoteException;

    void onPlayChanged(int state) throws RemoteException;

    void onError(int error) throws RemoteException;
}
