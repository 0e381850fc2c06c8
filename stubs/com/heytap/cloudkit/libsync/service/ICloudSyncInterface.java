// Stand-in for the cloud SDK: the sync service's binder interface. Written by hand in the shape of an AIDL interface; the
// stand-in Stub only serves callers in the same process (asInterface hands back the local object).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

public interface ICloudSyncInterface extends IInterface {
    int getProcessId() throws RemoteException;

    void initCloud(String serviceProcessName, String pushId) throws RemoteException;

    void registerPush(String pushId) throws RemoteException;

    void setEnableRequest(boolean enable) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface callback) throws RemoteException;

    void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int individualErrorCode) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int individualErrorCode) throws RemoteException;

    void stopTransferFilesByModule(String module, int stopType, int individualErrorCode) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zoneId, int stopType, int individualErrorCode) throws RemoteException;

    void stopAllTransferFiles(int stopType, int individualErrorCode) throws RemoteException;

    void applySpace(String requestId, String module, CloudDataType cloudDataType, CloudApplySpaceRequest request, ICloudApplySpaceInterface callback) throws RemoteException;

    void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface callback) throws RemoteException;

    void setIOSpeedLimiter(double deviceLimit, double totalFileLimit, double signalFileLimit) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zoneId) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException;

    void setParallelFileCount(int count) throws RemoteException;

    void setParallelSliceCount(int count) throws RemoteException;

    void setForceSyncMark(boolean isSignature) throws RemoteException;

    void setAppLifeCycleState(int lifeCycleState) throws RemoteException;

    void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void startBackupMetaData(String requestId, String module, String accountId, CloudDataType cloudDataType, int recordTypeVersion, String zone, ICloudBackupMetaDataInterface callback) throws RemoteException;

    void startRecoveryMetaData(String requestId, String module, String accountId, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface callback) throws RemoteException;

    void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String requestId, String accountId) throws RemoteException;

    void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType, String module, String accountId) throws RemoteException;

    void getCloudSpaceInfo(ICloudSpaceInfoInterface callback) throws RemoteException;

    void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException;

    CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) throws RemoteException;

    void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException;

    /**
     * This Stub has no onTransact override, so a call arriving from another process falls to
     * Binder's default handling and never reaches these methods, unlike an AIDL-generated Stub,
     * which unmarshals each transaction and dispatches it to the matching method.
     */
    abstract class Stub extends Binder implements ICloudSyncInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSyncInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so this returns null, whereas
            // an AIDL-generated asInterface wraps such a binder in a Proxy that forwards calls
            // across processes.
            return local instanceof ICloudSyncInterface ? (ICloudSyncInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
