// Stand-in for the cloud SDK: the metadata exchange with the cloud (backup, recovery, queries).
// There is no cloud server: every request is answered with ERROR_NETWORK through its callback,
// and the stop/clear calls have nothing to act on.
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import java.util.ArrayList;
import java.util.List;

public final class CloudMetaDataSyncMgr {
    private static final String TAG = "CloudMetaDataSyncMgr";

    private CloudMetaDataSyncMgr() {
    }

    public static void startBackup(String module, String zone, String requestSource, CloudDataType dataType,
                                   int recordTypeVersion, List<CloudMetaDataRecord> records, ICloudBackupMetaData callback) {
        CloudLogger.debug(TAG, "startBackup " + module + "/" + zone + ": no cloud server");
        callback.onError(dataType, CloudKitError.ERROR_NETWORK);
    }

    public static void startRecovery(String module, String zone, String requestSource, CloudDataType dataType,
                                     int recordTypeVersion, ICloudRecoveryMetaData callback) {
        CloudLogger.debug(TAG, "startRecovery " + module + "/" + zone + ": no cloud server");
        callback.onError(dataType, CloudKitError.ERROR_NETWORK);
    }

    public static void getMetaDataList(String module, String zone, String requestSource, CloudDataType dataType,
                                       List<String> recordIds, ICloudGetMetaDataCallback callback) {
        if (callback != null) {
            callback.onResult(CloudKitError.ERROR_NETWORK, new ArrayList<>());
        }
    }

    public static void getMetaDataList(String module, CloudDataType dataType, CloudQueryMetaDataRequest request,
                                       ICloudGetMetaDataCallback callback) {
        if (callback != null) {
            callback.onResult(CloudKitError.ERROR_NETWORK, new ArrayList<>());
        }
    }

    public static CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource,
                                                          CloudDataType dataType, int latestRecordVersion) {
        return new CloudMetaDataServerCount(0, CloudKitError.ERROR_NETWORK);
    }

    public static void completeRecovery(String module, String zone, boolean success, CloudDataType dataType, long totalCount) {
    }

    public static void stopBackupByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
    }

    public static void stopBackupByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
    }

    public static void stopBackup(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
    }

    public static void stopAllBackup(int stopType, int bizSubErrorCode) {
    }

    public static void stopRecoveryByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
    }

    public static void stopRecoveryByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
    }

    public static void stopRecovery(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
    }

    public static void stopAllRecovery(int stopType, int bizSubErrorCode) {
    }

    public static void stopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
    }

    public static void clearSysVersion(String module, String zone, CloudDataType dataType) {
    }

    public static void clearSysVersionByModule(String module, CloudDataType dataType) {
    }

    public static void clearSysVersionByDataType(CloudDataType dataType) {
    }

    /** Service-side backup. No cloud server: answered with ERROR_NETWORK. */
    public static void startBackup(String requestId, String module, String accountId, CloudDataType dataType,
                                   int recordTypeVersion, String zone, ICloudBackupMetaDataInterface callback) {
        CloudLogger.debug(TAG, "startBackup " + module + "/" + zone + ": no cloud server");
        try {
            callback.onError(requestId, dataType, CloudKitError.ERROR_NETWORK);
        } catch (RemoteException e) {
            CloudLogger.error(TAG, "startBackup callback " + e.getMessage());
        }
    }

    /** Service-side recovery. No cloud server: answered with ERROR_NETWORK. */
    public static void startRecovery(String requestId, String module, String accountId, CloudDataType dataType,
                                     int recordTypeVersion, ICloudRecoveryMetaDataInterface callback) {
        CloudLogger.debug(TAG, "startRecovery " + module + ": no cloud server");
        try {
            callback.onError(requestId, dataType, CloudKitError.ERROR_NETWORK);
        } catch (RemoteException e) {
            CloudLogger.error(TAG, "startRecovery callback " + e.getMessage());
        }
    }

    public static void deleteBackupResponseFile(CloudDataType dataType, String requestId, String accountId) {
    }

    public static void deleteRecoveryResponseFile(CloudDataType dataType, String module, String accountId) {
    }
}
