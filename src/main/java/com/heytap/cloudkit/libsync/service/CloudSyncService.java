/*
 * Runs a bound Android service that other processes or components call through a single binder
 * stub, and relays each call to the sync, file-transfer, space and metadata managers. Binding
 * intents carry two boolean extras. updateData reads them on every bind and rebind. The
 * request-enabled flag goes straight to CloudUtils, while the clear-user-data flag waits in
 * isNeedClear until the next initCloud consumes it. Calls that take a remote callback either wrap
 * it in a local listener or lambda that adds the caller's requestId and swallows RemoteException,
 * or hand it unchanged to the manager. Most other calls log and forward, or write a shared static
 * field.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudDownloadLogHelper;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import com.heytap.cloudkit.libcommon.utils.CloudUtils;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import account.AccountHolder;
import sync.SyncConfig;
import com.heytap.cloudkit.libcommon.utils.SyncFlags;
import com.heytap.cloudkit.libcommon.app.AppContextHolder;

/**
 * The binder returned by onBind is the only way clients reach this service. The remaining
 * lifecycle overrides only log and defer to Service, apart from onRebind, which also re-reads the
 * intent extras.
 */
public class CloudSyncService extends Service {
    /**
     * Read on every bind or rebind and passed to CloudUtils.setRequestEnabled. An intent without
     * this extra therefore switches requests off, because a missing key reads as false.
     */
    public static final String BUNDLE_KEY_ENABLE_NET_REQUEST = "key_enable_request";
    /**
     * Only arms isNeedClear. The actual clearing is deferred until initCloud runs.
     */
    public static final String BUNDLE_KEY_CLEAR_USERDATA = "key_clear_userdata";

    private static final String TAG = "SyncServ";

    /**
     * Holds two %s placeholders and is appended to a method-specific prefix before String.format
     * runs. Callers pass stopType first and bizSubErrorCode second to match.
     */
    private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";
    /**
     * Fixed label fragments that are concatenated into the clearSysVersion and
     * completeRecoveryMetaData log lines.
     */
    private static final String LOG_TAG_CLOUD_DATA_TYPE = ", cloudDataType:";
    private static final String LOG_TAG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    private static final String LOG_TAG_ZONE = ", zone:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";

    /**
     * Pending clear request. It is set from the latest bind or rebind intent and reset to false
     * once initCloud has cleared, so one bind triggers at most one clear. A rebind without the
     * extra overwrites a pending true with false.
     */
    private boolean isNeedClear = false;

    /**
     * Returns false whenever the value can't be read. For example, a null intent or an intent with
     * no extras makes getExtras().getBoolean throw, and the catch turns that into false. An absent
     * key also yields false through Bundle's default.
     */
    private boolean getBooleanFromIntent(Intent intent, String key) {
        try {
            return intent.getExtras().getBoolean(key);
        } catch (Exception e) {
            CloudLogger.debug(TAG, "getDataFromIntent exception:" + key + ", " + e.getMessage());
        }
        return false;
    }

    /**
     * Both flags are recomputed from the same intent, so the most recent binding decides them. For
     * example, extras of only key_clear_userdata=true give isNeedClear=true and disable requests.
     */
    private void updateData(Intent intent) {
        isNeedClear = getBooleanFromIntent(intent, BUNDLE_KEY_CLEAR_USERDATA);
        boolean isEnabled = getBooleanFromIntent(intent, BUNDLE_KEY_ENABLE_NET_REQUEST);
        CloudUtils.setRequestEnabled(isEnabled);
    }

    /**
     * Applies the intent's flags before handing back the binder, and every client receives the
     * same mStub instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        CloudLogger.debug(TAG, "onBind");
        updateData(intent);
        return mStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CloudLogger.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        CloudLogger.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CloudLogger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Re-applies the rebinding intent's extras, just as onBind does, before deferring to Service.
     */
    @Override
    public void onRebind(Intent intent) {
        CloudLogger.debug(TAG, "onRebind");
        updateData(intent);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        CloudLogger.debug(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CloudLogger.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every method logs and forwards to a static manager or writes a shared static. None of them
     * adds locking, so any ordering between concurrent calls depends on the managers they forward
     * to.
     */
    private ICloudSyncInterface.Stub mStub = new ICloudSyncInterface.Stub() {

        @Override
        public void transferFile(final String requestId, final CloudIOFile file, final CloudDataType cloudDataType, final ICloudIOFileInterface cloudIOFileInterface) throws RemoteException {
            // Refreshes the logger tag from AppContextHolder.logTag before this call writes its
            // first log line.
            CloudLogger.setLogTag(AppContextHolder.logTag);
            CloudLogger.debug(TAG,
                    "transferFile requestId:" + requestId + " cloudIOFileInterface:" + cloudIOFileInterface + ", remoteBinder:" + cloudIOFileInterface.asBinder() + CloudIOLogger.getPrintLog(cloudDataType, file));
            CloudIOManager.transferFile(file, cloudDataType, new CloudIOFileListener() {
                @Override
                public void onFinish(CloudIOFile transferredFile, CloudDataType type, CloudKitError cloudKitError) {
                    CloudLogger.debug(TAG,
                            "onFinish requestId:" + requestId + " " + CloudIOLogger.getPrintLog(cloudDataType, transferredFile));
                    // If the client has died or the call fails, the RemoteException is logged and
                    // dropped here instead of propagating back into the transfer code that invoked
                    // onFinish.
                    try {
                        cloudIOFileInterface.onFinish(requestId, transferredFile, type, cloudKitError);
                    } catch (RemoteException e) {
                        CloudLogger.error(TAG, "onFinish exception " + e.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, transferredFile));
                    }
                }

                @Override
                public void onProgress(CloudIOFile transferredFile, CloudDataType type, double progress) {
                    // Progress events are logged at verbose level, unlike onFinish, which logs at
                    // debug.
                    CloudLogger.verbose(TAG,
                            "onProgress requestId:" + requestId + " progress:" + progress + ", " + CloudIOLogger.getPrintLog(cloudDataType, transferredFile));
                    try {
                        cloudIOFileInterface.onProgress(requestId, transferredFile, type, progress);
                    } catch (RemoteException e) {
                        CloudLogger.error(TAG, "onProgress exception " + e.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, transferredFile));
                    }
                }
            });
        }

        @Override
        public void applySpace(final String requestId, final String module, CloudDataType cloudDataType, CloudApplySpaceRequest request, final ICloudApplySpaceInterface callback) throws RemoteException {
            CloudIOLogger.i(TAG, "requestId:" + requestId +
                    ", module:" + module +
                    ", SpaceRequestID:" + request.requestId);

            // The lambda relays the controller's result to the remote callback and swallows any
            // RemoteException after logging it.
            CloudSpaceController.applySpace(module, cloudDataType, request, result -> {
                try {
                    callback.onResult(requestId, result);
                } catch (RemoteException e) {
                    CloudIOLogger.e(TAG, "applySpace failed " + e.getMessage());
                }
            });
        }

        @Override
        public void deleteTransferFile(CloudIOFile transferInfo, CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFile " + CloudIOLogger.getPrintLog(cloudDataType, transferInfo));
            CloudIOManager.deleteTransferFile(transferInfo, cloudDataType);
        }

        @Override
        public void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteRepeatRecords cloudDataType:" + cloudDataType);
            CloudRepeatTransferInterceptor.removeRecords(cloudDataType);
        }

        @Override
        public void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopAllBackupMetaData, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopAllRecoveryMetaData, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopAllBackupAndRecoveryMetaData, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopBackupMetaDataByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopRecoveryMetaDataByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopBackupMetaData, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, zone, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopRecoveryMetaData, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, zone, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopBackupMetaDataByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudLogger.debug(TAG, String.format("stopRecoveryMetaDataByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode);
        }

        @Override
        public int getProcessId() throws RemoteException {
            return Process.myPid();
        }

        @Override
        public void startBackupMetaData(String requestId, final String module,String accountId, CloudDataType cloudDataType, int recordTypeVersion, String zone, final ICloudBackupMetaDataInterface callback) throws RemoteException {
            CloudLogger.setLogTag(AppContextHolder.logTag);
            CloudLogger.debug(TAG, "startBackupMetaData");
            CloudMetaDataSyncMgr.startBackup(requestId, module,accountId, cloudDataType, recordTypeVersion, zone,callback);
            CloudMetaDataTrack.startBackupMetaDataStubService(requestId, "CloudSyncService.startBackupMetaData",accountId, cloudDataType.getType(), zone);
        }

        @Override
        public void startRecoveryMetaData(String requestId, final String module,String accountId,  CloudDataType cloudDataType, int recordTypeVersion, final ICloudRecoveryMetaDataInterface callback) throws RemoteException {
            CloudLogger.setLogTag(AppContextHolder.logTag);
            CloudLogger.debug(TAG, "startRecoveryMetaData");
            CloudMetaDataSyncMgr.startRecovery(requestId, module,accountId, cloudDataType, recordTypeVersion,callback);
            CloudMetaDataTrack.startRecoveryMetaDataStubService(requestId, "CloudSyncService.startRecoveryMetaData",accountId, cloudDataType.getType());
        }

        @Override
        public void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String requestId,String accountId) throws RemoteException {
            CloudLogger.debug(TAG, "deleteMetaDataBackupResponseFile");
            CloudMetaDataSyncMgr.deleteBackupResponseFile(cloudDataType, requestId, accountId);
        }

        @Override
        public void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType,String module, String accountId) throws RemoteException {
            CloudLogger.debug(TAG, "deleteMetaDataRecoveryResponseFile");
            CloudMetaDataSyncMgr.deleteRecoveryResponseFile(cloudDataType, module, accountId);
        }

        @Override
        public void getCloudSpaceInfo(ICloudSpaceInfoInterface callback) throws RemoteException {
            CloudInfoQueryUtil.requestCloudSpaceInfo(callback);
        }

        @Override
        public void registerPush(String pushToken) throws RemoteException {
            CloudLogger.debug(TAG,"registerPush: " + pushToken);
            AppContextHolder.deviceToken = pushToken;
            CloudInitManager.requestInitOnPush();
        }

        @Override
        public void initCloud(String appVersion, String appId) throws RemoteException {
            CloudLogger.debug(TAG,"initCloud  + pid:" + Process.myPid() + ", isClearUserData: " + isNeedClear);

            CloudIOManager.deleteExpireData();
            if (isNeedClear) {
                CloudClearDataHelper.clearUserDataInService();
                // Resetting the flag keeps later initCloud calls from clearing user data again
                // until a new bind or rebind re-arms it.
                isNeedClear = false;
            }

            AppContextHolder.deviceToken = appId;
            SyncConfig.appId = appVersion;
        }

        @Override
        public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException {
            CloudLogger.debug(TAG, "clearSysVersion module:" + module + LOG_TAG_ZONE + zone +
                    LOG_TAG_CLOUD_DATA_TYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService(
                    "CloudSyncService.clearSysVersion", cloudDataType.getType());
        }

        @Override
        public void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException {
            CloudLogger.debug(TAG, "clearSysVersionByModule module:" + module +
                    LOG_TAG_CLOUD_DATA_TYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService(
                    "CloudSyncService.clearSysVersionByModule", cloudDataType.getType());
        }

        @Override
        public void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException {
            CloudLogger.debug(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService(
                    "CloudSyncService.clearSysVersionByDataType", cloudDataType.getType());
        }

        @Override
        public void deleteAllTransferFiles() throws RemoteException {
            // Deletes every transfer file regardless of module, zone or data type.
            CloudIOLogger.i(TAG, "deleteAllTransferFiles");
            CloudIOManager.deleteAllTransferFiles();
        }

        @Override
        public void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, final ICloudQueryIOInterface callback) throws RemoteException {
            // The constant 50 is fixed here and is never taken from the caller.
            CloudIOScheduler.getInstance().query(module, cloudDataType, 50, (error, result) -> {
                try {
                    callback.onResult(requestId, error, result);
                } catch (RemoteException e) {
                    CloudLogger.error(TAG, "queryTransferFilesLimited onResult error " + e.getMessage());
                }
            });
        }

        @Override
        public void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByDataType " + cloudDataType);
            CloudIOManager.deleteByDataType(cloudDataType);
        }

        @Override
        public void deleteTransferFilesByModule(String module) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module);
            CloudIOManager.deleteTransferFileByModuleZone(module);
        }

        @Override
        public void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module + ", zone:" + zone);
            CloudIOManager.deleteTransferFileByModuleZone(module, zone);
        }

        @Override
        public void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopAll stopType:" + stopType + ", limitErrorCode:" + limitErrorCode);
            CloudIOManager.stopAllTransferFiles(stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFile(CloudIOFile transferInfo, CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stop stopType:" + stopType + " " + cloudDataType + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", " + CloudIOLogger.getPrintLog(cloudDataType, transferInfo));
            CloudIOManager.stopTransferFile(transferInfo, cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopTransferFilesByDataType stopType:" + stopType + ", limitErrorCode:" + limitErrorCode + ", cloudDataType:" + cloudDataType);
            CloudIOManager.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopByModule stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", module:" + module);
            CloudIOManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException {
            // Logs through CloudDownloadLogHelper with the module appended to the prefix, instead
            // of through CloudIOLogger as the other stop methods do.
            CloudDownloadLogHelper.log(new StringBuilder("stopTransferFilesByModuleZone stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", module:"), module, TAG);
            CloudIOManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        }

        @Override
        public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) throws RemoteException {
            CloudLogger.debug(TAG, String.format("getMetaDataServerCount, module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource, cloudDataType, recordTypeVersion));
            return CloudMetaDataSyncMgr.getServerCount(module, zone, requestSource, cloudDataType, recordTypeVersion);
        }

        @Override
        public void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException {
            CloudLogger.debug(TAG, "completeRecoveryMetaData module:" + module +
                    LOG_TAG_ZONE + zone + ", isSuccess:" + isSuccess + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType + LOG_TAG_METADATA_TOTAL_COUNT + metaDataTotalCount);
            CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount);
            CloudMetaDataTrack.completeRecoveryMetaDataStubService(
                    "CloudSyncService.completeRecoveryMetaData", isSuccess, cloudDataType.getType());
        }

        @Override
        public void setAppLifeCycleState(int lifeCycleState) throws RemoteException {
            SyncFlags.lifeCycleState = lifeCycleState;
        }

        @Override
        public void setEnableRequest(boolean isEnable) throws RemoteException {
            CloudUtils.setRequestEnabled(isEnable);
        }

        @Override
        public void clearUserStatus() throws RemoteException {
            // Reset the cached user state before requesting logout
            SyncFlags.userId = "";
            AccountHolder.account = null;
            AccountHolder.token = null;

            // Logout is requested only after the cached user fields have been reset, so anything
            // that reads them during logout sees the cleared values.
            CloudInitManager.requestLogout();
        }

        @Override
        public void setForceSyncMark(boolean mark) throws RemoteException {
            SyncFlags.forceSyncMark = mark;
        }

        @Override
        public void setParallelFileCount(int count) throws RemoteException {
            CloudIOLogger.i(TAG, "setParallelFileCount parallelFileCount:" + count);
            AppContextHolder.transferConfig.setParallelFileCount(count);
        }

        @Override
        public void setParallelSliceCount(int count) throws RemoteException {
            CloudIOLogger.i(TAG, "setParallelSliceCount parallelSliceCount:" + count);
            AppContextHolder.transferConfig.setParallelSliceCount(count);
        }

        @Override
        public void setIOSpeedLimiter(double alpha, double minDownSpeed, double minUpSpeed) throws RemoteException {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter limitPercent:" + alpha + ", minDownSpeed:" + minDownSpeed + ", minUpSpeed:" + minUpSpeed);
            CloudIOConfig.setSelfMinDownSpeed(minDownSpeed);
            CloudIOConfig.setSelfMinUpSpeed(minUpSpeed);
            CloudSpeedLimitController.getInstance().setAppSpeedLimiter(alpha);
        }

        @Override
        public void cancelIOSpeedLimiter() throws RemoteException {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter cancelIOSpeedLimiter");
            CloudIOConfig.setSelfMinUpSpeed(0);
            CloudIOConfig.setSelfMinDownSpeed(0);
            CloudSpeedLimitController.getInstance().cancelAppSpeedLimiter();
        }
    };
}
