/*
 * Defines the Binder contract between the recorder screen and its service. On the service side,
 * Stub.onTransact reads the transaction code, checks the interface token, reads any argument and
 * calls the matching method; it then writes a no-exception marker followed by any result. On the
 * client side, Proxy writes the token and arguments in the same order, sends the transaction and
 * waits, then reads the marker, which rethrows a service-side exception, and then the result.
 * asInterface picks the local Stub or a Proxy, so callers use the same methods either way. Both
 * sides depend on the same DESCRIPTOR, the same codes and the same order of reads and writes.
 */
package com.ixlalor.soundrecorder.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of OpRecorderService (recording, playback of saved files, state callbacks),
 * written as the AIDL compiler would generate it.
 */
public interface IOpRecorderService extends IInterface {

    /**
     * Service-side base: the service implements the interface methods, and this class turns
     * incoming parcels into calls on them.
     */
    abstract class Stub extends Binder implements IOpRecorderService {
        /**
         * Interface token: attachInterface registers it, each Proxy call writes it first, and each
         * onTransact case checks it with enforceInterface, so it must be identical on both ends.
         */
        private static final String DESCRIPTOR = "com.ixlalor.soundrecorder.service.IOpRecorderService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in interface order; for example, getState is
         * FIRST_CALL_TRANSACTION + 3. Stub and Proxy share these constants, so a caller in another
         * process must be built with the same numbering.
         */
        static final int TRANSACTION_startRecorder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopRecorder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseRecorder = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterRecorderCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getMaxAmplitude = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRecordName = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getSampleFilePath = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_clearRecord = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isRecording = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_openMusic = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_pauseOrResum = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_stopMusic = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_seekPlay = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getPlayState = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setShowOnStatusBar = IBinder.FIRST_CALL_TRANSACTION + 20;

        /**
         * Registering the object under DESCRIPTOR lets queryLocalInterface return it when caller
         * and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that marshals each call.
         */
        public static IOpRecorderService asInterface(IBinder obj) {
            // A null binder yields null, so the caller gets no service object.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the service object with no parceling.
            if (iin instanceof IOpRecorderService) {
                return (IOpRecorderService) iin;
            }
            // For another process, each call goes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is Binder's query for the descriptor; it is answered without
            // an interface check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_startRecorder: {
                    // enforceInterface reads the token that Proxy wrote first and throws when it
                    // names another interface, so a wrong caller never reaches startRecorder.
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read with readLong, matching the writeLong in
                    // Proxy.startRecorder.
                    long arg0 = data.readLong();
                    startRecorder(arg0);
                    // The no-exception marker goes out before any result, which is the order in
                    // which Proxy reads them.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecorder: {
                    data.enforceInterface(DESCRIPTOR);
                    stopRecorder();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseRecorder: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseRecorder();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    // The int state follows the marker.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped by
                    // IRecorderServiceCallback.Stub.asInterface, either as a local object or as a
                    // proxy back to the caller.
                    IRecorderServiceCallback arg0 = IRecorderServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registCallback(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRecorderCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unregistering decodes the callback the same way, so the service gets the
                    // object it must remove.
                    IRecorderServiceCallback arg0 = IRecorderServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterRecorderCallback(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getProgress();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getMaxAmplitude: {
                    data.enforceInterface(DESCRIPTOR);
                    float result = getMaxAmplitude();
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_getRecordName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getRecordName();
                    reply.writeNoException();
                    // Strings are written as given and read back with readString on the other
                    // side.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSampleFilePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getSampleFilePath();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_clearRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    clearRecord();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isRecording();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    // The path arrives as a string written by Proxy.openMusic.
                    String arg0 = data.readString();
                    openMusic(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseOrResum: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseOrResum();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    stopMusic();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getCurrentPosition();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getDuration();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_seekPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    long arg0 = data.readLong();
                    seekPlay(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setShowOnStatusBar: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true.
                    boolean arg0 = (0 != data.readInt());
                    setShowOnStatusBar(arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process: each method packs its call into a Parcel
         * and blocks until the reply comes.
         */
        private static class Proxy implements IOpRecorderService {
            /**
             * The service's binder; asBinder hands it back unchanged.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startRecorder(long arg0) throws RemoteException {
                // Each call uses two pooled parcels, which are given back in finally even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token always comes first, since onTransact checks it before reading
                    // anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(arg0);
                    // Flags 0 make the call synchronous, so the calling thread waits until the
                    // service has finished startRecorder.
                    mRemote.transact(Stub.TRANSACTION_startRecorder, data, reply, 0);
                    // readException rethrows an exception that the service side wrote in place of
                    // the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecorder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRecorder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseRecorder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pauseRecorder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, matching the order in which
                    // onTransact wrote them.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registCallback(IRecorderServiceCallback arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(arg0 != null ? arg0.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterRecorderCallback(IRecorderServiceCallback arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(arg0 != null ? arg0.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterRecorderCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getProgress, data, reply, 0);
                    reply.readException();
                    // The recording time comes back as a long.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getMaxAmplitude() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMaxAmplitude, data, reply, 0);
                    reply.readException();
                    // The level comes back as a float, written with writeFloat on the service
                    // side.
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getRecordName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRecordName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSampleFilePath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSampleFilePath, data, reply, 0);
                    reply.readException();
                    // The path comes back as written by the service; SoundRecorder treats null as
                    // "no sample file".
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearRecord, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecording, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openMusic(String arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The path is written as a string for openMusic on the service side.
                    data.writeString(arg0);
                    mRemote.transact(Stub.TRANSACTION_openMusic, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseOrResum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pauseOrResum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopMusic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopMusic, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getCurrentPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPosition, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekPlay(long arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The seek position travels as a long.
                    data.writeLong(arg0);
                    mRemote.transact(Stub.TRANSACTION_seekPlay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayState, data, reply, 0);
                    reply.readException();
                    // The play state comes back as an int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setShowOnStatusBar(boolean arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag travels as 1 or 0.
                    data.writeInt(arg0 ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setShowOnStatusBar, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * maxSize travels as a long; SoundRecorder passes -1.
     */
    void startRecorder(long maxSize) throws RemoteException;

    void stopRecorder() throws RemoteException;

    void pauseRecorder() throws RemoteException;

    /**
     * Recorder state; SoundRecorder reads it as 0 idle, 1 recording, 2 playing, 3 paused and 4
     * play paused.
     */
    int getState() throws RemoteException;

    /**
     * Registers the callback that receives state, play and error pushes; SoundRecorder removes it
     * with unregisterRecorderCallback before unbinding.
     */
    void registCallback(IRecorderServiceCallback callback) throws RemoteException;

    void unregisterRecorderCallback(IRecorderServiceCallback callback) throws RemoteException;

    /**
     * Recording time in milliseconds, as SoundRecorder formats it for the timer and the 1100
     * short-recording check.
     */
    long getProgress() throws RemoteException;

    /**
     * Current level, read by the wave through SoundRecorder.getMaxAmplitude.
     */
    float getMaxAmplitude() throws RemoteException;

    /**
     * Default name offered in the save dialog.
     */
    String getRecordName() throws RemoteException;

    /**
     * Path of the file being recorded, or null; SoundRecorder renames it on save and deletes it on
     * discard.
     */
    String getSampleFilePath() throws RemoteException;

    /**
     * SoundRecorder calls it after stopRecorder both when saving and when discarding.
     */
    void clearRecord() throws RemoteException;

    boolean isRecording() throws RemoteException;

    void openMusic(String path) throws RemoteException;

    void pauseOrResum() throws RemoteException;

    void stopMusic() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /**
     * Play position, shown by updateTimerView against getDuration.
     */
    long getCurrentPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    /**
     * Takes the position where the user released the progress view.
     */
    void seekPlay(long pos) throws RemoteException;

    int getPlayState() throws RemoteException;

    /**
     * Takes a boolean that travels as an int.
     */
    void setShowOnStatusBar(boolean show) throws RemoteException;
}
