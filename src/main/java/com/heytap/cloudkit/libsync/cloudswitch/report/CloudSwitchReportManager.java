/*
 * Uploads the state of the sync switch to the server and keeps a flag in cross-process preferences
 * saying whether that upload is still pending. A single instance, created lazily through Holder,
 * registers itself as a network listener when it is constructed. report and reportUnSyncSwitch
 * queue work on CloudTaskExecutor, and both paths end in the synchronized reportImpl. reportImpl
 * marks the sync switch NO_SYNC before uploading and marks it SYNCED only after a success, so a
 * failed or interrupted upload leaves the flag pending. reportUnSyncSwitchImpl rereads the cached
 * switch and retries the upload when the flag is NO_SYNC, and also unconditionally on the first
 * network connection.
 */
package com.heytap.cloudkit.libsync.cloudswitch.report;

import android.content.ContentResolver;
import android.os.BaseBundle;
import android.os.Bundle;

import com.heytap.cloudkit.libcommon.account.UserSessionManager;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchSyncType;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import com.heytap.cloudkit.libcommon.provider.CloudSpManager;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libcommon.utils.CloudTaskExecutor;

public class CloudSwitchReportManager implements CloudNetStateUtil.NetStateListener {
    private static final String TAG = "CloudSwitchReportManager";
    /**
     * Starts true so that the first onNetConnected forces one retry of the pending upload; it is
     * then cleared, so later reconnects never trigger another one.
     */
    private boolean isOnNetConnectedReport = true;

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call and runs the
     * constructor, and with it init, exactly once.
     */
    public static class Holder {
        private static final CloudSwitchReportManager cloudSwitchReportManager = new CloudSwitchReportManager();

        private Holder() {
        }
    }

    /**
     * Registration happens only from the private constructor, so the singleton is added to the
     * network listeners a single time.
     */
    private void init() {
        CloudNetStateUtil.getInstance().listeners.add(this);
    }

    /**
     * Static trampolines that let the lambdas queued by report and reportUnSyncSwitch reach the
     * private worker methods.
     */
    public static void invokeReport(CloudSwitchReportManager cloudSwitchReportManager, CloudSwitchState cloudSwitchState) {
        cloudSwitchReportManager.doReport(cloudSwitchState);
    }

    public static void invokeReportUnSyncSwitch(CloudSwitchReportManager cloudSwitchReportManager) {
        cloudSwitchReportManager.doReportUnSyncSwitch();
    }

    /**
     * Returns true only when a user is logged in and the stored sync type equals NO_SYNC. The
     * default -1 is kept when there is no resolver, when the provider returns null or when the
     * call throws, and it is then compared with NO_SYNC like any other read value.
     */
    private boolean needSyncSwitchReport() {
        boolean z = false;
        if (!UserSessionManager.Holder.INSTANCE.isLogin()) {
            CloudSwitchLogger.w(TAG, "needSyncSwitchReport not login");
            return false;
        }
        // Reads the sync state of the switch from the cross-process preferences provider
        CloudSpManager spManager = CloudSpManager.Holder.INSTANCE;
        String syncSwitchName = CloudKitSwitchConfig.getSyncSwitchName();
        CloudDataType cloudDataType = CloudDataType.PRIVATE;
        int i = -1;
        ContentResolver resolver = spManager.getContentResolver();
        if (resolver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_spkey", syncSwitchName);
            bundle.putString("bundle_key_spdatatype", cloudDataType.getType());
            try {
                // The provider's "getInt" method takes the key and the data type in the extras
                // bundle and returns the stored value under "bundle_key_spvalue".
                BaseBundle result = resolver.call(spManager.getUri(), "getInt", null, bundle);
                if (result == null) {
                    CloudLogger.error("CloudAcrossProcSpMgr", "getInt  result is null, defaultValue:-1");
                } else {
                    int value = result.getInt("bundle_key_spvalue");
                    CloudLogger.info("CloudAcrossProcSpMgr",
                            "getInt, PId: " + android.os.Process.myPid() + ", key: " + syncSwitchName + ", value: " + value);
                    i = value;
                }
            } catch (Exception e) {
                CloudLogger.error("CloudAcrossProcSpMgr", "getString error " + e.toString());
            }
        }
        CloudSwitchLogger.i(TAG, "needSyncSwitchReport syncType:" + i);
        if (i == CloudSwitchSyncType.NO_SYNC.getSyncType()) {
            z = true;
        }
        return z;
    }

    /**
     * Writes the flag only when the state belongs to the configured sync switch; states of other
     * switches leave it untouched. Exceptions are logged and swallowed, so reportImpl always goes
     * on to the upload.
     */
    private void setSyncSwitchNeedReport(CloudSwitchState cloudSwitchState, CloudSwitchSyncType cloudSwitchSyncType) {
        try {
            if (CloudKitSwitchConfig.getSyncSwitchName().equals(cloudSwitchState.getSwitchName())) {
                CloudSpManager.Holder.INSTANCE.putInt(CloudKitSwitchConfig.getSyncSwitchName(), cloudSwitchSyncType.getSyncType(), CloudDataType.PRIVATE);
                CloudSwitchLogger.i(TAG, "setSyncSwitchNeedReport cloudSwitchSyncType:" + cloudSwitchSyncType.getSyncType() + " cloudSwitchState:" + cloudSwitchState);
            }
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSyncSwitchNeedReport exception :" + e.getMessage());
        }
    }

    @Override // s3.CloudNetStateUtil.NetStateListener
    public void onNetChange(int i) {
    }

    @Override // s3.CloudNetStateUtil.NetStateListener
    public void onNetConnected() {
        // One-shot guard: because the flag is read and then cleared without a lock, its only
        // protection comes from reportUnSyncSwitchImpl being synchronized.
        if (this.isOnNetConnectedReport) {
            CloudSwitchLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
            // Passing true skips the NO_SYNC check, so the cached switch is uploaded even if the
            // flag says it is already synced.
            reportUnSyncSwitchImpl(true);
            this.isOnNetConnectedReport = false;
        }
    }

    /**
     * Synchronized so that uploads from executor threads and from the network callback run one at
     * a time, with their flag writes in order.
     */
    public synchronized void reportImpl(CloudSwitchState cloudSwitchState) {
        CloudSwitchLogger.i(TAG, "reportImpl start " + cloudSwitchState);
        // The pending mark is set before the network call, so if the upload fails or the process
        // dies mid-call, needSyncSwitchReport later returns true and the upload is retried.
        setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.NO_SYNC);
        SetSwitchStateResult uploadSwitchState = CloudHttpSwitchRepository.uploadSwitchState(cloudSwitchState);
        if (uploadSwitchState.getCloudKitError().isSuccess()) {
            CloudSwitchLogger.i(TAG, "reportImpl success " + cloudSwitchState);
            setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.SYNCED);
            return;
        }
        // On failure the flag stays NO_SYNC for the next reportUnSyncSwitch or the first network
        // connection.
        CloudSwitchLogger.e(TAG, "reportImpl error " + uploadSwitchState.getCloudKitError() + " " + cloudSwitchState);
    }

    private CloudSwitchReportManager() {
        init();
    }

    private void doReport(CloudSwitchState cloudSwitchState) {
        reportImpl(cloudSwitchState);
    }

    /**
     * Exceptions from the retry path are caught and logged here; the report path through doReport
     * has no such guard.
     */
    private void doReportUnSyncSwitch() {
        try {
            reportUnSyncSwitchImpl(false);
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
        }
    }

    public static CloudSwitchReportManager getInstance() {
        return Holder.cloudSwitchReportManager;
    }

    /**
     * Returns at once; the upload runs on the shared executor.
     */
    public void report(CloudSwitchState cloudSwitchState) {
        CloudTaskExecutor.submit(() -> invokeReport(this, cloudSwitchState));
    }

    public void reportUnSyncSwitch() {
        CloudTaskExecutor.submit(() -> invokeReportUnSyncSwitch(this));
    }

    /**
     * When z is false, for example while logged out or after a successful sync, the method returns
     * early; when z is true, it always reads the cache and uploads.
     */
    public synchronized void reportUnSyncSwitchImpl(boolean z) {
        if (!z && !needSyncSwitchReport()) {
            CloudSwitchLogger.i(TAG, "reportUnSyncSwitch no need report ");
            return;
        }
        // Reports the state held in the local switch cache rather than a caller-supplied state, so
        // the latest cached value is the one uploaded.
        GetSwitchCacheResult result = CloudSwitchCacheDataSource.getSwitch(AppContextHolder.appContext, CloudKitSwitchConfig.getSyncSwitchName());
        if (!result.isSuccess) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail " + result.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = result.cloudSwitchState;
        if (cloudSwitchState == null) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches cloudSwitchState is null ");
        } else {
            reportImpl(cloudSwitchState);
        }
    }
}
