// Stand-in for the cloud SDK: metadata statistics, kept only in the log here.
package com.heytap.cloudkit.libsync.metadata.track;

import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

public final class CloudMetaDataTrack {
    private static final String TAG = "CloudMetaDataTrack";

    private CloudMetaDataTrack() {
    }

    public static void onBackupError(String module, String from, int errorCode, String errorMsg) {
        CloudLogger.debug(TAG, "backup error " + module + " " + from + " " + errorCode + " " + errorMsg);
    }

    public static void onRecoveryError(String module, String from, int errorCode, String errorMsg) {
        CloudLogger.debug(TAG, "recovery error " + module + " " + from + " " + errorCode + " " + errorMsg);
    }

    public static void startBackupMetaData(String module, String from, String source, String dataType,
                                           List<CloudMetaDataRecord> records, String extra) {
        CloudLogger.debug(TAG, "start backup " + module + " " + source + " " + (records == null ? 0 : records.size()));
    }

    public static void startRecoveryMetaData(String module, String from, String source, String dataType) {
        CloudLogger.debug(TAG, "start recovery " + module + " " + source);
    }

    public static void clearSysVersion(String from, String dataType) {
        CloudLogger.debug(TAG, "clearSysVersion " + from + " " + dataType);
    }

    public static void completeRecoveryMetaData(String from, boolean success, String dataType) {
        CloudLogger.debug(TAG, "completeRecovery " + from + " " + success);
    }

    public static void startBackupMetaDataStubService(String requestId, String from, String accountId, String dataType, String zone) {
        CloudLogger.debug(TAG, "service start backup " + requestId + " " + zone);
    }

    public static void startRecoveryMetaDataStubService(String requestId, String from, String accountId, String dataType) {
        CloudLogger.debug(TAG, "service start recovery " + requestId);
    }

    public static void clearSysVersionStubService(String from, String dataType) {
        CloudLogger.debug(TAG, "service clearSysVersion " + from + " " + dataType);
    }

    public static void completeRecoveryMetaDataStubService(String from, boolean success, String dataType) {
        CloudLogger.debug(TAG, "service completeRecovery " + from + " " + success);
    }
}
