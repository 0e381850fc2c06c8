/*
 * Client proxy for a binder pool that hands out service binders by feature name.
 * queryServiceBinder sends the feature, the fixed string "record" and a callback binder in
 * transaction 1. It then returns the binder that the pool writes in its reply.
 */
package summary.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SummaryBinderPool extends IInterface {
    IBinder queryServiceBinder(String feature, SummaryBinderPoolCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements SummaryBinderPool {
        public static final int VERSION;

        public static final class Proxy implements SummaryBinderPool {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder queryServiceBinder(String feature, SummaryBinderPoolCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.summary.ISummaryBinderPool");
                    _data.writeString(feature);
                    // The write order of feature, "record" and then the callback must match the
                    // order in which the pool reads them.
                    _data.writeString("record");
                    _data.writeStrongInterface(callback);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The binder comes back as a raw IBinder and may be null when the reply holds
                    // none.
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                // Returns the remote pool binder.
                return this.remote;
            }
        }

        public Stub() {
        }

        static {
            VERSION = 0;
        }
    }
}
