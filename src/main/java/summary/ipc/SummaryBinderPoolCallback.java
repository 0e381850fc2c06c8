/*
 * Binder stub that the pool can call back on; transaction 1 carries no data and is only logged and
 * acknowledged.
 */
package summary.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlano.base.utils.DebugUtil;

public interface SummaryBinderPoolCallback extends IInterface {
    abstract class Stub extends Binder implements SummaryBinderPoolCallback {
        public Stub() {
            attachInterface(this, "com.oplus.summary.ISummaryBinderPoolCallback");
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 to 16777215 must carry this interface's token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.summary.ISummaryBinderPoolCallback");
            }
            // Transaction 1598968902 is answered with the descriptor string.
            if (code == 1598968902) {
                reply.writeString("com.oplus.summary.ISummaryBinderPoolCallback");
                return true;
            }
            if (code == 1) {
                DebugUtil.d("RecordSummaryServiceClient", "queryServiceBinder, callback");
                // No arguments are read; the reply holds only the no-exception marker.
                reply.writeNoException();
                return true;
            }
            // Other codes fall through to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override // android.os.Binder
        public final IBinder asBinder() {
            return this;
        }
    }
}
