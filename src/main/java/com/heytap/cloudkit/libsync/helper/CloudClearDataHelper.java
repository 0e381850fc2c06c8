/*
 * Clears the signed-in user's private sync data when the user changes or logs out.
 * clearUserDataByBizApp works through CloudSyncManager: it clears the user status, resets the
 * in-app state, then deletes the transfer files and the repeat-transfer records.
 * clearUserDataInService resets the user id and deletes the IO and repeat-transfer records
 * directly. Both paths empty SyncFlags.userId and act only on CloudDataType.PRIVATE.
 */
package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import com.heytap.cloudkit.libcommon.utils.SyncFlags;

public class CloudClearDataHelper {
    public static void clearUserDataByBizApp() {
        CloudSyncManager.getInstance().clearUserStatus();
        clearUserDataInApp();
        CloudSyncManager.getInstance().deleteTransferFilesByDataType(CloudDataType.PRIVATE);
        CloudSyncManager.getInstance().deleteRepeatRecords(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInApp() {
        // An empty id stays in place until a later successful init request stores a new one.
        SyncFlags.userId = "";
        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInService() {
        SyncFlags.userId = "";
        CloudDataType cloudDataType = CloudDataType.PRIVATE;
        CloudIOManager.deleteByDataType(cloudDataType);
        CloudRepeatTransferInterceptor.removeRecords(cloudDataType);
    }

    private CloudClearDataHelper() {
    }
}
