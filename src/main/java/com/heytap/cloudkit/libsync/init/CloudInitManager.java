/*
 * Sends init and logout requests to the cloud service and starts a one-time upload check.
 * requestInitOnPush and requestLogout only queue tasks on CloudTaskExecutor. The invoke methods
 * run blocking Retrofit calls that log every failure instead of throwing, and a successful init
 * stores the returned user id in SyncFlags.userId. initCheckUpload uses a volatile flag with
 * double-checked locking to start the upload task and retry a pending switch report, at most once
 * per process while uploads are enabled.
 */
package com.heytap.cloudkit.libsync.init;

import retrofit2.Response;

import com.heytap.cloudkit.libcommon.utils.CloudUtils;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.heytap.cloudkit.libcommon.log.CloudLogProvider;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.init.CloudRequestTasks;

import com.heytap.cloudkit.libcommon.utils.RequestFlags;
import com.heytap.cloudkit.libcommon.utils.SyncFlags;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

import com.heytap.cloudkit.libcommon.utils.CloudTaskExecutor;

public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * Volatile so that the unlocked fast-path read sees the write made inside the locked block. It
     * stays false while uploads are disabled, so a later call can still do the check.
     */
    private static volatile boolean isCheckUpload = false;

    /**
     * Lazily creates the shared pool with double-checked locking on the CloudTaskExecutor class;
     * its work queue holds at most 99 waiting tasks before the reject handler is used.
     */
    public static void asyncInitCheckUpload() {
        CloudRequestTasks initCheckTask = CloudRequestTasks.initCheckTask;
        if (CloudTaskExecutor.executor == null) {
            synchronized (CloudTaskExecutor.class) {
                if (CloudTaskExecutor.executor == null) {
                    CloudTaskExecutor.executor = new CloudTaskExecutor.TaskPool(5, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(99), new CloudTaskExecutor.NamedThreadFactory("Default"), new CloudTaskExecutor.RejectHandler());
                }
            }
        }
        CloudTaskExecutor.executor.execute(new CloudTaskExecutor.InitCheckRunnable(initCheckTask));
    }

    private static void doRequestInitOnPush() {
        CloudCommonService cloudCommonService = (CloudCommonService) CloudUtils.getService(CloudCommonService.class);
        CloudLogger.info(TAG, "requestInitOnPush");
        CloudLogger.info("CloudInitUtil", "requestInit----");
        try {
            CloudInitRequest cloudInitRequest = new CloudInitRequest();
            String pushRegId = AppContextHolder.pushRegId;
            // Sends an empty string rather than null when no push registration id is known.
            cloudInitRequest.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
            Response<?> response = cloudCommonService.requestInit(cloudInitRequest).execute();
            // Two checks: the HTTP status must be 200, then the body's own code must be 200 with
            // non-empty data. For example, HTTP 200 with a body code of 500 logs a body error and
            // leaves userId unchanged.
            if (response != null && 200 == response.code()) {
                // A null body would throw on the next line; the catch below logs it like any other
                // failure.
                CloudBaseResponse cloudBaseResponse = (CloudBaseResponse) response.body();
                if (200 != cloudBaseResponse.code || TextUtils.isEmpty((CharSequence) cloudBaseResponse.data)) {
                    CloudLogger.info("CloudInitUtil", "requestInit body error: " + response.body());
                    return;
                }
                SyncFlags.userId = (String) cloudBaseResponse.data;
                return;
            }
            CloudLogger.info("CloudInitUtil", "requestInit status error: " + (response == null ? "null" : "" + response.code()));
        } catch (Exception e) {
            CloudLogger.info("CloudInitUtil", "requestInit error is: " + e.getMessage());
        }
    }

    /**
     * The logout result is only logged; no local state changes here, whatever the outcome.
     */
    private static void doRequestLogout() {
        try {
            Response<?> response = ((CloudHostService) CloudUtils.getService(CloudHostService.class)).requestLogout().execute();
            if (response != null && 200 == response.code()) {
                CloudLogger.info(TAG, "get requestLogout is:" + response.body());
                return;
            }
            CloudLogger.info(TAG, "get requestLogout response null :" + response);
        } catch (Exception e) {
            CloudLogger.info(TAG, "requestLogout catch error is:" + e.getMessage());
        }
    }

    public static void initCheckUpload() {
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            if (isCheckUpload) {
                return;
            }
            // When uploads are disabled the flag is not set, so each later call tries the check
            // again.
            if (RequestFlags.uploadEnabled) {
                CloudLogProvider logProvider = CloudLogger.logProvider;
                CloudTaskExecutor.runTask(CloudRequestTasks.uploadTask);
                // Also retries any switch-state upload still marked pending from an earlier
                // failure.
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                isCheckUpload = true;
            }
        }
    }

    public static void invokeRequestInitOnPush() {
        doRequestInitOnPush();
    }

    public static void invokeRequestLogout() {
        doRequestLogout();
    }

    public static void requestInitOnPush() {
        CloudTaskExecutor.submit(CloudRequestTasks.pushInitTask);
    }

    public static void requestLogout() {
        CloudTaskExecutor.submit(CloudRequestTasks.logoutTask);
    }
}
