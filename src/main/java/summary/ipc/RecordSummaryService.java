/*
 * Client-side Binder interface for registering a summary listener, removing it and pushing a
 * summary Bundle to a remote service. The Proxy wraps the remote IBinder and turns each call into
 * a synchronous transaction: register uses code 6, unregister code 7 and update code 2. Each
 * transaction writes the interface token first.
 */
package summary.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecordSummaryService extends IInterface {
    void registerListener(RecordSummaryListener l) throws RemoteException;

    void unregisterListener(RecordSummaryListener recordSummaryListener) throws RemoteException;

    void updateSummary(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements RecordSummaryService {
        /**
         * Version constant of the stub; it is always 0.
         */
        public static final int VERSION;

        static {
            VERSION = 0;
        }

        public static final class Proxy implements RecordSummaryService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void registerListener(RecordSummaryListener l) throws RemoteException {
                // Both parcels are taken from the pool and recycled in finally, even if the
                // transaction or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    // The listener is written as a strong binder so the service can call it back
                    // through RecordSummaryListener.Stub.
                    _data.writeStrongInterface(l);
                    this.remote.transact(6, _data, _reply, 0);
                    // readException rethrows any exception the remote side reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void updateSummary(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    // The 1 marks a non-null Bundle ahead of its contents; bundle must not be
                    // null, since writeToParcel is called on it directly.
                    _data.writeInt(1);
                    bundle.writeToParcel(_data, 0);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself.
                return this.remote;
            }

            @Override
            public final void unregisterListener(RecordSummaryListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    _data.writeStrongInterface(l);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
        }
    }
}
