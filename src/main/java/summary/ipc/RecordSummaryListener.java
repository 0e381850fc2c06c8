/*
 * Receiving side of a Binder callback that delivers call-summary state changes. onTransact checks
 * the interface token and answers transaction 1598968902 with its descriptor string. For
 * transaction 1 it unpacks a state, a type and an optional Bundle, then turns the Bundle into a
 * SummaryResult whose fields depend on the state. It passes the state and the result to the state
 * callback of the owning service client. Any other code goes to the base Binder.
 */
package summary.ipc;

import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import client.RecordSummaryServiceClient;
import client.SummaryStateCallback;

import com.renlano.base.utils.DebugUtil;

import entity.SummaryError;

import model.SummaryResult;

import kotlin.text.StringsKt;

public interface RecordSummaryListener extends IInterface {
    abstract class Stub extends Binder implements RecordSummaryListener {
        public Stub() {
            attachInterface(this, "com.oplus.summary.IRecordSummaryListener");
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle summary;
            // Codes from 1 to 16777215 must start with this interface's token, or enforceInterface
            // throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.summary.IRecordSummaryListener");
            }
            if (code == 1598968902) {
                reply.writeString("com.oplus.summary.IRecordSummaryListener");
                return true;
            }
            // Fields are read in the order the sender wrote them: state, type, then a non-zero
            // flag followed by the Bundle, or zero for none;
            // RecordSummaryService.Proxy.updateSummary writes the same flag-then-Bundle layout.
            if (code == 1) {
                int state = data.readInt();
                int type = data.readInt();
                if (data.readInt() != 0) {
                    summary = Bundle.CREATOR.createFromParcel(data);
                } else {
                    summary = null;
                }
                // The only implementation of this stub is the client's listener
                RecordSummaryServiceClient.SummaryListenerStub listenerStub =
                        (RecordSummaryServiceClient.SummaryListenerStub) this;
                // The type is only logged and is not passed on.
                DebugUtil.d("RecordSummaryServiceClient",
                        "onRecordSummaryState,state=" + state + ",type=" + type + "}");
                SummaryStateCallback callback = listenerStub.this$0.stateCallback;
                // With no callback registered nothing is built, but the reply still reports
                // success.
                if (callback != null) {
                    SummaryResult result = null;
                    // Without a Bundle the callback receives the state with a null result.
                    if (summary != null) {
                        result = new SummaryResult();
                        result.state = state;
                        // For every state except 2, the top-level ids describe the current
                        // summary.
                        if (state != 2) {
                            result.callId = summary.getString("callId");
                            String mediaId = summary.getString("mediaId");
                            // The media id arrives as a string; "42" becomes 42L, while a
                            // non-numeric string becomes null.
                            result.mediaId = mediaId != null ? StringsKt.toLongOrNull(mediaId) : null;
                            result.md5 = summary.getString("md5");
                            result.noteId = summary.getString("noteId");
                        }
                        if (state == 0) {
                            // A missing count reads as -1.
                            result.count = summary.getLong("count", -1L);
                            result.errorMessage = summary.getString("error_message");
                        } else if (state == 5) {
                            SummaryError error = new SummaryError(3);
                            error.asrError = summary.getInt("asrError");
                            error.summaryError = summary.getInt("summaryError");
                            error.over14kSize = summary.getBoolean("isOver14kSize");
                            error.contentSafe = summary.getBoolean("isContentSafe");
                            result.errorInfo = error;
                        } else if (state == 2) {
                            // For state 2 the top-level ids describe the previous summary, and the
                            // nested curr_summary Bundle, when present, supplies the current one.
                            result.lastCallId = summary.getString("callId");
                            String mediaId = summary.getString("mediaId");
                            result.lastMediaId = mediaId != null ? StringsKt.toLongOrNull(mediaId) : null;
                            result.lastMd5 = summary.getString("md5");
                            BaseBundle current = summary.getBundle("curr_summary");
                            if (current != null) {
                                result.callId = current.getString("callId");
                                String currentMediaId = current.getString("mediaId");
                                result.mediaId = currentMediaId != null ? StringsKt.toLongOrNull(currentMediaId) : null;
                                result.md5 = current.getString("md5");
                            }
                        } else if (state == 3) {
                            // State 3 carries only the count, besides the ids read above.
                            result.count = summary.getLong("count", -1L);
                        }
                    }
                    callback.onSummaryState(state, result);
                }
                // A reply is written even when no callback ran, so the caller gets a normal reply.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override // android.os.Binder
        public final IBinder asBinder() {
            return this;
        }
    }
}
