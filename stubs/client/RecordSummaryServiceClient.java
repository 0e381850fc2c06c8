// Stand-in for the summary service's client library: the client of the system summary service. It
// registers its listener with the service and sends summary requests (summary.ipc's proxy and
// listener carry both). The host has no summary service: the client talks to a local stand-in of it,
// which answers every request with state 5 (error), the service's code for a recording it can't
// summarise.
package client;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import summary.ipc.RecordSummaryListener;
import summary.ipc.RecordSummaryService;

public class RecordSummaryServiceClient {
    public static final int STATE_ERROR = 5;
    /** The service's summary error for a recording it can't summarise. */
    public static final int SUMMARY_ERROR_NOT_SUPPORTED = 4;

    public SummaryStateCallback stateCallback;
    private final RecordSummaryService service = new RecordSummaryService.Stub.Proxy(new ServiceStandIn());
    private final SummaryListenerStub listener = new SummaryListenerStub(this);

    public RecordSummaryServiceClient(SummaryStateCallback callback) throws RemoteException {
        stateCallback = callback;
        service.registerListener(listener);
    }

    /** Asks the service to summarise the recording the request names (callId, mediaId, md5). */
    public void startSummary(Bundle request) throws RemoteException {
        service.updateSummary(request);
    }

    public void release() throws RemoteException {
        service.unregisterListener(listener);
    }

    /** The listener the service calls back on; this$0 is the client, as the library names it. */
    public static class SummaryListenerStub extends RecordSummaryListener.Stub {
        public final RecordSummaryServiceClient this$0;

        SummaryListenerStub(RecordSummaryServiceClient client) {
            this$0 = client;
        }
    }

    /** The service's side: keeps the registered listener and answers each request on it. */
    private static final class ServiceStandIn extends Binder {
        private IBinder listener;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 2 || code > 7) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.oplus.summary.IRecordSummaryServiceBinder");
            if (code == 6 || code == 7) {
                IBinder binder = data.readStrongBinder();
                listener = code == 6 ? binder : null;
            } else if (code == 2 && listener != null) {
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                Bundle answer = new Bundle();
                answer.putString("callId", request.getString("callId"));
                answer.putString("mediaId", request.getString("mediaId"));
                answer.putInt("summaryError", SUMMARY_ERROR_NOT_SUPPORTED);
                Parcel out = Parcel.obtain();
                Parcel back = Parcel.obtain();
                try {
                    out.writeInterfaceToken("com.oplus.summary.IRecordSummaryListener");
                    out.writeInt(STATE_ERROR);
                    out.writeInt(0);
                    out.writeInt(1);
                    answer.writeToParcel(out, 0);
                    listener.transact(1, out, back, 0);
                    back.readException();
                } finally {
                    back.recycle();
                    out.recycle();
                }
            }
            reply.writeNoException();
            return true;
        }
    }
}
