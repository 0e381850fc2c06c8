// Stand-in for the vendor trace SDK (UTrace) library: the binder interface of the system trace service.
// There is no trace service here: the Proxy over a remote binder takes every call and answers 0
// ("not accepted"), without any transaction.
package com.oplus.utrace.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IUTraceInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.utrace.lib.IUTraceInterface";

    /** Sends a batch of records (each from UTraceRecordV2.toRecordString()); non-zero when accepted. */
    int addTraces(List<String> records) throws RemoteException;

    /** Sends one record (from UTraceRecordV2.toRecordString()); non-zero when accepted. */
    int addTrace2(String record) throws RemoteException;

    /** Sends one record in the older form. */
    void addTrace(UTraceRecord record) throws RemoteException;

    abstract class Stub extends Binder implements IUTraceInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IUTraceInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int addTraces(List<String> records) {
                return 0;
            }

            @Override
            public int addTrace2(String record) {
                return 0;
            }

            @Override
            public void addTrace(UTraceRecord record) {
            }
        }
    }
}
