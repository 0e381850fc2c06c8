// Stand-in for the cloud SDK: the transfer queue of the sync service. There is no cloud server to
// transfer to, so nothing is ever queued; the calls only keep the bookkeeping consistent.
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudIOManager {
    private static volatile boolean sInited = false;

    private CloudIOManager() {
    }

    public static void init() {
        sInited = true;
        CloudLogger.debug("CloudIOManager", "init");
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void deleteByDataType(CloudDataType cloudDataType) {
        CloudLogger.debug("CloudIOManager", "deleteByDataType " + cloudDataType);
    }

    /** No cloud server: the transfer ends at once with a network error. */
    public static void transferFile(CloudIOFile file, CloudDataType cloudDataType, CloudIOFileListener listener) {
        CloudLogger.debug("CloudIOManager", "transferFile: no cloud server");
        if (listener != null) {
            listener.onFinish(file, cloudDataType, CloudKitError.ERROR_NETWORK);
        }
    }

    public static void deleteTransferFile(CloudIOFile file, CloudDataType cloudDataType) {
    }

    public static void deleteExpireData() {
    }

    public static void deleteAllTransferFiles() {
    }

    public static void deleteTransferFileByModuleZone(String module) {
    }

    public static void deleteTransferFileByModuleZone(String module, String zone) {
    }

    public static void stopAllTransferFiles(int stopType, int limitErrorCode) {
    }

    public static void stopTransferFile(CloudIOFile file, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
    }

    public static void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
    }

    public static void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
    }

    public static void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
    }
}
