/*
 * Gives an app one process-wide entry point for cloud sync: it binds to a sync service in the
 * app's own package, waits until the binder arrives, and forwards file transfer, space and
 * speed-limit calls over it. Replies for transfers, space requests and transfer queries come back
 * through three callback stubs and are routed to the caller's listener by a generated request id
 * held in concurrent maps. Metadata backup, recovery and sync-switch calls do not use the binder;
 * they run in this process through other managers. init must run first, because it stores the
 * application context and config that binding, region checks and logging read.
 * startCloudSyncService then loads the shutdown flag and binds. The binder field, the starting
 * flag and the rebind count are shared across threads and coordinated through one monitor object.
 */
package com.heytap.cloudkit.libsync.ext;

import logging.ErrorLog;

import com.heytap.cloudkit.libcommon.utils.CloudUtils;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.account.CloudInitParams;
import com.heytap.cloudkit.libcommon.account.UserSession;
import com.heytap.cloudkit.libcommon.account.UserSessionManager;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.helper.CloudRequestIdHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudCommRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.offline.ReportOperation;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface;
import com.heytap.cloudkit.libsync.service.ICloudIOFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.heytap.cloudkit.libcommon.log.CloudLogProvider;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.init.CloudRequestTasks;

import com.heytap.cloudkit.libcommon.utils.CloudConstants;

import com.heytap.cloudkit.libcommon.utils.RequestFlags;
import com.heytap.cloudkit.libcommon.utils.SyncFlags;

import org.json.JSONException;
import org.json.JSONObject;

import com.heytap.cloudkit.libcommon.provider.CloudSpManager;

import com.heytap.cloudkit.libcommon.config.CloudAppConfig;
import com.heytap.cloudkit.libcommon.config.CloudNetworkConfig;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libcommon.utils.CloudTaskExecutor;
import com.heytap.cloudkit.libcommon.utils.ProcessUtil;

/**
 * Single instance reached through getInstance; callers may use it from any thread, and calls that
 * need the binder may block until a pending connection is resolved.
 */
public class CloudSyncManager {
    /**
     * Intent action for the bind; it is paired with the app's own package name in
     * bindCloudSyncServiceIfNeed, so only a service in the same package is matched.
     */
    private static final String ACTION_SERVICE =
            "com.heytap.cloudkit.libsync.service";

    private static final String TAG = "CloudSyncManager";

    /**
     * Fragments appended to the log lines of the stop and metadata methods so their output uses
     * the same field labels.
     */
    private static final String LOG_STOP_TYPE = ", stopType:";
    private static final String LOG_ZONE = ", zone:";
    private static final String LOG_RECORD_TYPE_VERSION = ", recordTypeVersion:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
    private static final String LOG_BIZ_SUBCODE = ", bizSubErrorCode:";
    private static final String LOG_CLOUD_DATATYPE = ", cloudDataType:";
    private static final String LOG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    /**
     * The bind check is "count > 10" and the count rises after each bindService call, so counts 0
     * through 10 allow a bind (eleven attempts) and the call at count 11 is refused until
     * stopCloudSyncService resets it.
     */
    private static final int REBIND_MAX_COUNT = 10;

    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully built
     * instance.
     */
    private static volatile CloudSyncManager sINSTANCE;
    /**
     * Process id reported by the service after connecting; it stays 0 until a connection succeeds,
     * so stopCloudSyncService(true) kills nothing before then. It is not cleared on disconnect.
     */
    private int mServicePid = 0;
    /**
     * Process name the manifest gives the sync service, read in init; it is null when the service
     * component cannot be found and is passed to the service in initCloud.
     */
    private String serviceProcessName = null;
    /**
     * True from a successful bindService call until notifyService clears it; while true, other
     * threads wait instead of issuing a second bind. Guarded by the monitor object.
     */
    private boolean isServiceStarting = false;

    /**
     * Binder proxy to the service; null means not connected. It is set only in onServiceConnected
     * and cleared only in disconnectRemoteService.
     */
    private ICloudSyncInterface mCloudSyncService = null;

    /**
     * Monitor for the bind wait/notify handshake and for the unbind in stopCloudSyncService.
     */
    private Object object = new Object();
    /**
     * Loaded from cross-process preferences each time startCloudSyncService runs; while true,
     * checkShutDown and the metadata methods reject work with ERROR_SERVER_SHUTDOWN. It is false
     * until the first start.
     */
    private boolean serverShutdownSyncService = false;
    /**
     * Number of bindService calls since the last stopCloudSyncService; static, so it is shared by
     * the process rather than tied to the instance.
     */
    private static int sRebindCount = 0;

    /**
     * Pending transfer listeners keyed by request id; filled in transferFile, removed after
     * onFinish, and cleared on connect and disconnect, so listeners from an earlier binding get no
     * further callbacks.
     */
    private final Map<String, CloudIOFileListener> mCloudIOFileListenerMap
            = new ConcurrentHashMap<>();

    /**
     * Pending space-request callbacks keyed by request id; an entry is removed when its result
     * arrives or when the IPC call throws.
     */
    private final Map<String, ICloudApplySpaceCallback> mCloudApplySpaceCallbackMap
            = new ConcurrentHashMap<>();

    /**
     * Pending transfer-query callbacks keyed by request id, with the same lifetime rules as the
     * space-request map.
     */
    private final Map<String, ICloudQueryIOCallback> mCloudQueryIOCallbackMap
            = new ConcurrentHashMap<>();

    /**
     * Connection callbacks from the system; each path ends in notifyService so a thread blocked in
     * bindCloudSyncServiceIfNeed is woken whether the bind produced a binder or not.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The proxy is published before the null check and before initCloud, so other threads
            // may see a non-null binder slightly before the service is initialised.
            mCloudSyncService = ICloudSyncInterface.Stub.asInterface(iBinder);
            // Listeners from any earlier connection are discarded, since their request ids
            // belonged to that binding.
            mCloudIOFileListenerMap.clear();
            // Started on every connection callback, including one that delivers a null binder.
            CloudInitManager.asyncInitCheckUpload();
            // asInterface yields null for a null binder. Waiters are still woken, and the wait
            // loop ends with no binder set.
            if (mCloudSyncService == null) {
                notifyService();
                return;
            }
            // The service's pid is kept for a later kill, then the service receives this app's
            // service process name and the stored push id.
            try {
                mServicePid = mCloudSyncService.getProcessId();
                String pushId = AppContextHolder.pushId;
                mCloudSyncService.initCloud(CloudSyncManager.this.serviceProcessName, pushId);
            } catch (Exception e) {
                // A failure here is only logged; the binder stays set, so a waiting bind still
                // returns true.
                CloudLogger.error(TAG, "onServiceConnected Exception:" + e.getMessage());
            } finally {
                notifyService();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Drops the binder and pending listeners, then wakes waiters; with the starting flag
            // cleared, the wait loop exits and the bind returns false.
            disconnectRemoteService();
            notifyService();
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            // The service returned no binder, so waiters are woken and the bind reports failure.
            notifyService();
        }
    };

    /**
     * Callback stub handed to the service with each transferFile call; the service reports
     * progress and completion by request id.
     */
    private final ICloudIOFileInterface.Stub cloudIOFileInterface
            = new ICloudIOFileInterface.Stub() {

        @Override
        public void onFinish(String requestId, CloudIOFile cloudIOFile,
                             CloudDataType cloudDataType, CloudKitError cloudKitError)
                throws RemoteException {
            // Looked up before tracking so the finish event is recorded with the listener, or with
            // null for an unknown id.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            CloudIOTrack.serviceFinishTransferFile(requestId,
                    cloudIOFile, cloudDataType, cloudKitError, cloudIOFileListener);
            CloudLogger.debug(TAG,
                    "cloudIO onFinish cloudIOFileListener:" + cloudIOFileListener
                            + ",cloudKitError:" + cloudKitError + ", requestId:" + requestId
                            + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // The listener is removed only after it is called, so each transfer finishes once; a
            // finish for an id not in the map is only tracked and logged.
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
                mCloudIOFileListenerMap.remove(requestId);
            }
        }

        @Override
        public void onProgress(String requestId, CloudIOFile cloudIOFile,
                               CloudDataType cloudDataType, double progress)
                throws RemoteException {
            CloudLogger.info(TAG, "onProgress requestId:" + requestId
                    + " progress:" + progress
                    + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Progress does not remove the entry, so any number of progress events may precede the
            // single finish.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onProgress(cloudIOFile, cloudDataType, progress);
            }
        }
    };


    /**
     * Callback stub passed with applySpace; each result is matched to its caller by request id.
     */
    private final ICloudApplySpaceInterface.Stub cloudApplySpaceInterface
            = new ICloudApplySpaceInterface.Stub() {

        @Override
        public void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult)
                throws RemoteException {

            // The entry is removed before the callback runs, so a repeated result for the same id
            // finds nothing and is dropped.
            ICloudApplySpaceCallback cloudApplySpaceCallback
                    = mCloudApplySpaceCallbackMap.get(requestId);
            CloudLogger.debug(TAG,
                    "onResult requestId:" + requestId
                            + ", cloudApplySpaceCallback:" + cloudApplySpaceCallback);
            if (cloudApplySpaceCallback != null) {
                mCloudApplySpaceCallbackMap.remove(requestId);
                cloudApplySpaceCallback.onResult(cloudApplySpaceResult);
            }
        }
    };


    /**
     * Callback stub passed with queryTransferFilesLimited; it delivers the error and the file list
     * for one request id.
     */
    private final ICloudQueryIOInterface.Stub mCloudQueryIOInterface
            = new ICloudQueryIOInterface.Stub() {
        @Override
        public void onResult(String requestId,
                             CloudKitError cloudKitError, List<CloudIOFile> list)
                throws RemoteException {

            // Removed before delivery, so each query gets at most one reply from this stub.
            ICloudQueryIOCallback cloudQueryIOCallback = mCloudQueryIOCallbackMap.get(requestId);
            if (cloudQueryIOCallback != null) {
                mCloudQueryIOCallbackMap.remove(requestId);
                cloudQueryIOCallback.onResult(cloudKitError, list);
            }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private CloudSyncManager() {
    }

    /**
     * Double-checked locking: the unlocked read keeps later calls cheap, and the locked re-check
     * stops two threads that both saw null from creating two instances.
     */
    public static CloudSyncManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudSyncManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudSyncManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * SDK 初始化
     *
     * @param cloudConfig  SDK 配置
     * @param initParams   SDK初始化参数
     * */
    public void init(CloudConfig cloudConfig, CloudInitParams initParams) {
        // Delegates with a null network config, which initInApplication stores as it is.
        init(cloudConfig, initParams, null);
    }

    /**
     * SDK 初始化
     *
     * @param cloudConfig  SDK 配置
     * @param initParams   SDK初始化参数
     * @param networkConfig 网络配置
     * */
    public void init(CloudConfig cloudConfig,
                     CloudInitParams initParams, CloudNetworkConfig networkConfig) {

        // A missing config or application makes init return before any static state is set, so
        // later calls behave as if init never ran.
        if (cloudConfig == null) {
            Log.e(TAG, "config is null ");
            return;
        }

        if (cloudConfig.getApplication() == null) {
            Log.e(TAG, "config.getApplication is null ");
            return;
        }
        // The service's process name is read from the manifest entry for CloudSyncService in this
        // package; a lookup failure leaves it null, and the later process checks treat null as
        // "service runs in this process".
        String serviceProcName = null;
        Context context = cloudConfig.getApplication();
        String cachedProcessName = ProcessUtil.processName;
        PackageManager pm = context.getPackageManager();
        ComponentName provider = new ComponentName(context.getPackageName(), CloudSyncService.class.getName());
        try {
            serviceProcName = pm.getServiceInfo(provider, PackageManager.GET_SERVICES).processName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stored even when null; initCloud later passes this value to the service.
        this.serviceProcessName = serviceProcName;
        String appPkgName = cloudConfig.getApplication().getPackageName();

        Log.i(TAG, "------------application processName: " + context.getApplicationInfo().processName + "   pkg: "
                + appPkgName + ", serviceProcessName:" + this.serviceProcessName);
        // Used only in the log line when the process check rejects this process.
        String currProcessName = ProcessUtil.getCurrentProcessName();
        if (TextUtils.isEmpty(appPkgName)) {
            Log.i(TAG, "init can't get pkgName return");
            return;
        }

        // Decides whether this is the app's main process: the current process name must equal,
        // ignoring case, either the package name or the application's manifest process name. An
        // empty name counts as not main.
        Context app = context.getApplicationContext();
        String mainCheckProcessName = ProcessUtil.getCurrentProcessName();
        boolean isMainProcess = false;
        if (!TextUtils.isEmpty(mainCheckProcessName)) {
            String mainPkgName = app.getPackageName();
            String manifestProc = app.getApplicationInfo().processName;
            Log.i("c", "isMainProcess appPkgName:" + mainPkgName + "    manifestProc: " + manifestProc);
            isMainProcess = mainCheckProcessName.equalsIgnoreCase(mainPkgName)
                    || mainCheckProcessName.equalsIgnoreCase(manifestProc);
        }
        // Stops init in processes that are neither main nor the service's own process. Example:
        // package "com.a" with the service in "com.a:sync" lets "com.a" and "com.a:sync" continue,
        // while "com.a:web" returns here. A null service process name never triggers this return.
        if (!isMainProcess && serviceProcName != null && !ProcessUtil.isRemoteSyncProcess(serviceProcName)) {
            Log.i(TAG, "init not match process appPkgName:" + appPkgName + ", currProcessName:" + currProcessName + ", serviceProcessName:" + this.serviceProcessName);
            return;
        }


        Log.i(TAG, "initInApplication setAppContext config");
        // Set before logging and the region check; bindCloudSyncServiceIfNeed and
        // stopCloudSyncService return early while this is null.
        AppContextHolder.appContext = cloudConfig.getApplication().getApplicationContext();
        CloudConstants.authKey = "b3A=";
        // Init timestamp taken each time init gets this far, so a repeated init overwrites it.
        SyncFlags.initTime = System.currentTimeMillis();

        // The config is stored and logging is set up before the region check, so an unsupported
        // region still has a config and logging but no network callback or I/O manager.
        AppContextHolder.cloudConfig = cloudConfig;
        String logProcessName = ProcessUtil.getCurrentProcessName();
        initLog(cloudConfig, logProcessName);


        // In an unsupported region init ends here; later bind attempts also fail on the same
        // check.
        boolean regionSupport = CloudDeviceInfoUtil.isRegionSupport(cloudConfig);
        if (!regionSupport) {
            Log.i(TAG, "region not support so return");
            return;
        }


        // The service runs in a separate process when its process name matches neither the package
        // name nor the manifest process name, ignoring case.
        if (serviceProcName != null) {
            String serviceProcess = serviceProcName;
            String currentPackage = context.getApplicationContext().getPackageName();
            String manifestProcessName = context.getApplicationContext().getApplicationInfo().processName;
            // Example: package "com.a" and service process "com.a:sync" gives true; a service with
            // no process attribute reports "com.a" and gives false.
            boolean multiProcess = !(currentPackage.equalsIgnoreCase(serviceProcess) || manifestProcessName.equalsIgnoreCase(serviceProcess));
            if (multiProcess) {
                Log.i(TAG, "multiProcess init");
                // Every process that passed the checks above gets the session params, network
                // callback and app config; only the service's process also starts the I/O manager.
                initInApplication(cloudConfig, initParams, networkConfig);
                boolean remoteSyncProcess = ProcessUtil.isRemoteSyncProcess(serviceProcessName);
                Log.i(TAG, "multiProcess init isRemoteSyncProcess:" + remoteSyncProcess);

                if (remoteSyncProcess) {
                    initInRemoteProcss();
                }
                // Returns so the single-process path below does not run a second initInApplication
                // or start the I/O manager in a process that does not host the service.
                return;
            }
        }

        // Single-process case, or no known service process: the app and the service share this
        // process, so both the app setup and the I/O manager run here.
        initInApplication(cloudConfig, initParams, networkConfig);
        CloudIOManager.init();
        Log.i(TAG, "singleProcess init " + ProcessUtil.isRemoteSyncProcess(serviceProcessName));
    }

    /**
     * Starts the transfer machinery in the process that hosts the sync service.
     */
    private void initInRemoteProcss() {
        CloudIOManager.init();
    }

    /**
     * Per-process setup that callers of the SDK need: session params, a network-change callback
     * and the app config. It reads the application context set in init, so it must run after that
     * assignment.
     */
    private void initInApplication(CloudConfig cloudConfig, CloudInitParams initParams, CloudNetworkConfig networkConfig) {
        UserSessionManager.Holder.INSTANCE.initParams = initParams;
        Context context = AppContextHolder.appContext;
        CloudNetStateUtil netStateUtil = CloudNetStateUtil.INSTANCE;
        CloudLogger.debug("CloudNetStateUtil", "registerNetworkStateReceiver");
        // A request built without extra calls uses only the builder's default capabilities, so the
        // callback follows ordinary networks.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A failure to register is logged and init goes on; network-change updates then do not
        // arrive through this callback.
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(request, CloudNetStateUtil.getNetworkCallback());
            } catch (Exception e) {
                ErrorLog.logError("CloudNetStateUtil", "registerNetworkStateReceiver failed ", e);
            }
        }
        // AppConfig
        if (cloudConfig != null) {
            // Any environment other than RELEASE is treated as debug.
            boolean isDebug = cloudConfig.getEnv() != CloudEnv.RELEASE;
            CloudAppConfig appConfig = CloudAppConfig.Holder.INSTANCE;
            appConfig.setup(cloudConfig.getApplication(), isDebug);
            // May be null when the two-argument init was used.
            appConfig.networkConfig = networkConfig;
        }

    }


    /**
     * Sets console logging from the config first; file logging is started only when the config
     * asks for it, and then off the calling thread.
     */
    private void initLog(CloudConfig cloudConfig, String processName) {
        Application application = cloudConfig.getApplication();
        CloudLogLevel cloudConsoleLogLevel = cloudConfig.getConsoleLogLevel();
        boolean isWriteLogFile = cloudConfig.isWriteLogFile();
        CloudLogProvider cloudConsoleLogProvider = cloudConfig.getCloudConsoleLogProvider();
        // The console level and provider are assigned before CloudLogger.init so init sees them.
        CloudLogger.consoleLogLevel = cloudConsoleLogLevel;
        CloudLogger.consoleLogProvider = cloudConsoleLogProvider;
        CloudLogger.init(application);
        if (!isWriteLogFile) {
            Log.i(CloudLogger.getTag("CloudKitLogUtil"),
                    "xlog init not need, isWriteLogFile false" + " processName:" + processName + ", " + cloudConsoleLogLevel + ", isSystemLogOpen:"
                            + CloudLogger.isSystemLogOpen + ", " + cloudConsoleLogProvider);
        } else {
            Log.i(CloudLogger.getTag("CloudKitLogUtil"),
                    "xlog init" + " processName:" + processName + ", " + cloudConsoleLogLevel + ", isSystemLogOpen:"
                            + CloudLogger.isSystemLogOpen + ", " + cloudConsoleLogProvider);
            // File-log setup runs on the shared executor, so init returns before the log file is
            // ready.
            CloudTaskExecutor.execute(() -> CloudLogger.initLogUtils(application, processName));
        }
    }

    /**
     * 判断是否为云端推送消息
     *
     * @param pushMessage 原始推送消息
     * */
    public static boolean isCloudPushMessage(String pushMessage) {

        // Null or empty input is false. The message must parse as a JSON object whose top-level
        // "channel" equals the expected literal exactly, case included; a missing channel gives ""
        // from optString and so false, and a parse failure is logged and also false.
        if (TextUtils.isEmpty(pushMessage)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            String channel = jsonObject.optString("channel");
            return "cloudkit".equals(channel);
        } catch (JSONException e) {
            CloudLogger.error(TAG, "isCloudMessage e " + e.toString());
        }
        return false;
    }

    /**
     * 处理云端推送消息
     *
     * @param pushMessage 原始推送消息
     * @return 解析后的推送消息
     * */
    public static CloudPushMessage parsePushMessage(String pushMessage) {
        // The whole raw message is logged at info level before parsing.
        CloudLogger.info(TAG, "parsePushMessage content =  " + pushMessage);
        // A null result from parsing is returned unchanged, so callers must handle null.
        CloudPushMessage cloudPushMessage = CloudUtils.fromJson(pushMessage, CloudPushMessage.class);
        if (cloudPushMessage != null) {
            // The op field picks the handling type: "sync" gives SYNC and "fullSync" gives
            // FULL_SYNC. Any other op is only logged, and the object is still returned with its
            // handling type unset here.
            if ("sync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.SYNC);
            } else if ("fullSync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.FULL_SYNC);
            } else {
                CloudLogger.error(TAG, "parsePushMessage invalid content:" + pushMessage);
            }
        }
        return cloudPushMessage;
    }

    /**
     * 传入push_id
     *
     * @param pushId pushId
     * */
    public void registerPush(String pushId) {
        // Stored first so a connection made later passes the id to initCloud; when a binder is
        // already held, it is also sent to the service now.
        AppContextHolder.pushId = pushId;
        // Copied to a local so a concurrent disconnect cannot null the field between the check and
        // the call.
        ICloudSyncInterface cloudSyncService = this.mCloudSyncService;
        if (cloudSyncService == null) {
            return;
        }
        try {
            cloudSyncService.registerPush(pushId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 检查是否满足当前region的条件
     * */
    public boolean isRegionCloudSupport() {

        // Uses the config stored by init, so the answer reflects the config passed at init time.
        return CloudDeviceInfoUtil.isRegionSupport(AppContextHolder.cloudConfig);
    }


    /**
     * 开启 CloudSyncService
     * */
    public boolean startCloudSyncService() {

        // Reads the server-shutdown flag through the shared preferences provider with a
        // "getBoolean" call; with no resolver, a null result or an exception, the flag stays
        // false.
        CloudSpManager spManager = CloudSpManager.Holder.INSTANCE;
        ContentResolver resolver = spManager.getContentResolver();
        boolean value = false;
        if (resolver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_spkey", "cloudkit_key_shutdown_sync");
            try {
                // A content-provider call, so the value is shared with other processes of the app
                // rather than read from local memory.
                Bundle result = resolver.call(spManager.getUri(), "getBoolean", null, bundle);
                if (result == null) {
                    CloudLogger.error("CloudAcrossProcSpMgr", "getBoolean methodName:getBoolean, result is null");
                } else {
                    boolean spValue = result.getBoolean("bundle_key_spvalue");
                    CloudLogger.debug("CloudAcrossProcSpMgr", "getBoolean, PId: " + Process.myPid()
                            + ", key: cloudkit_key_shutdown_sync, value: " + spValue);
                    value = spValue;
                }
            } catch (Exception e) {
                CloudLogger.error("CloudAcrossProcSpMgr", "getBoolean error " + e.toString());
            }
        }
        // Overwritten on every start, so a later start can clear an earlier shutdown.
        this.serverShutdownSyncService = value;
        // Network requests are enabled before binding, so the intent's key_enable_request extra
        // carries true.
        CloudUtils.setEnableRequest(true);
        // The user check runs before the bind, and its result becomes the key_clear_userdata
        // extra; a changed user also clears local data through clearUserDataOnLogout. The call
        // blocks until the bind resolves.
        boolean bind = bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE));
        return bind;
    }

    /**
     * 停止 CloudSyncService
     * */
    public void stopCloudSyncService() {

        // Stops without killing the service process.
        stopCloudSyncService(false);
    }

    /**
     * 停止 CloudSyncService
     *
     * @param killProcess 是否在停止后kill 进程
     * */
    public void stopCloudSyncService(boolean killProcess) {

        CloudLogger.debug(TAG, "stopCloudSyncService has been called! :" + killProcess);
        Context context = AppContextHolder.appContext;
        // Before init there is no context to unbind with, so nothing is reset, not even the rebind
        // count.
        if (context == null) {
            CloudLogger.debug(TAG, "stopService context is null return");
            return;
        }
        try {
            // Unbinds when a binder is held or a bind was issued since the last stop. Resetting the
            // rebind count and the starting flag under the lock lets a later
            // bindCloudSyncServiceIfNeed start from scratch.
            synchronized (object) {
                if (mCloudSyncService != null || sRebindCount > 0) {
                    CloudLogger.debug(TAG, "stop inner call unbindService");
                    context.unbindService(mServiceConn);
                }
                sRebindCount = 0;
                isServiceStarting = false;
            }

            // The kill uses the pid from the last connection; with no connection so far the pid is
            // 0 and nothing is killed.
            if (killProcess && mServicePid > 0) {
                CloudLogger.debug(TAG, "stop end to kill service");
                Process.killProcess(mServicePid);
            }
        } catch (Exception e) {
            ErrorLog.logError(TAG, "stopSyncService error msg:", e);
        }

        // Runs outside the lock and also after an exception above. The binder and pending
        // listeners are cleared here because an unbind the app itself requests does not call
        // onServiceDisconnected.
        disconnectRemoteService();
    }

    /**
     * 退出登录的时候，调用此接口，清除 cloudKit lib 用户相关的资源信息
     * */
    public void clearUserDataOnLogout() {
        CloudLogger.debug(TAG, "clearUserDataOnLogout---------");
        // Delegates the clearing to the helper; binding state is left as it is.
        CloudClearDataHelper.clearUserDataByBizApp();
    }

    /**
     * Acts only on a connected service; it neither binds nor waits.
     */
    public void clearUserStatus() {
        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "clearUserStatus service null return!");
            return;
        }
        try {
            CloudLogger.debug(TAG, "clearUserStatus");
            mCloudSyncService.clearUserStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否允许网络请求
     *
     * @param enable 是否允许
     */
    public void setEnableCtaRequest(boolean enable) {
        CloudLogger.debug(TAG, "set enable request: " + enable);
        // The local flag changes first, so requests made in this process follow it at once.
        CloudUtils.setEnableRequest(enable);
        if (enable) {
            // Turning requests on also queues the pending request tasks on the executor; turning
            // them off queues nothing.
            CloudTaskExecutor.execute(CloudRequestTasks.INSTANCE);
        }
        // Forwarded only when already connected; otherwise the service learns the value from the
        // intent extra at the next bind.
        ICloudSyncInterface cloudSyncService = this.mCloudSyncService;
        if (cloudSyncService != null) {
            try {
                cloudSyncService.setEnableRequest(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only while a binder is held; a pending bind counts as unavailable.
     */
    public boolean isServiceAvailable() {
        return mCloudSyncService != null;
    }


    /**
     * Gate used by the transfer, speed-limit and delete methods; the metadata methods read the
     * flag directly.
     */
    private CloudKitError checkShutDown() {
        if (serverShutdownSyncService) {
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Drops the binder and pending transfer listeners; space and query callbacks stay in their
     * maps.
     */
    private void disconnectRemoteService() {

        mCloudSyncService = null;
        mCloudIOFileListenerMap.clear();
    }

    /**
     * Clears the starting flag and wakes every thread waiting on the monitor; each woken thread
     * then re-checks the binder and the flag.
     */
    private void notifyService() {

        CloudLogger.debug(TAG,
                "in notifyservice, isServiceStarting: " + isServiceStarting);
        synchronized (object) {
            isServiceStarting = false;
            CloudLogger.debug(TAG,
                    "in notifyservice, notifyall: " + isServiceStarting);
            object.notifyAll();
        }
    }


    /**
     * Returns whether a binder is held once this call ends. It may issue a bind and then blocks
     * the caller until the connection callback, a disconnect or a null binding resolves it, or
     * until the thread is interrupted.
     */
    private boolean bindCloudSyncServiceIfNeed(boolean clearUserData) {

        // Checked before any locking, so in an unsupported region no bind is attempted and the
        // rebind count does not change.
        boolean isSupport = CloudDeviceInfoUtil.isRegionSupport(AppContextHolder.cloudConfig);
        if (!isSupport) {
            CloudLogger.debug(TAG, "bind Region not support, start service failed!!!");
            return false;
        }

        // Logs the name of a frame further up the current stack when the stack is deep enough, to
        // show which path asked for the bind.
        CloudLogger.debug(TAG, "bindServiceIf methodFrom: " +
                (Thread.currentThread().getStackTrace().length > 3 ? Thread.currentThread().getStackTrace()[3].getMethodName() : ""));

        // Unlocked fast path: when already connected the method skips the lock and returns true.
        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "mCloudSyncService null");
            synchronized (object) {
                // Re-checked under the lock because another thread may have completed a bind while
                // this one waited to enter.
                if (mCloudSyncService != null) {
                    CloudLogger.debug(TAG, "mCloudSyncService not null return service");
                    return true;
                }

                Context ctx = AppContextHolder.appContext;

                // Before init there is no context to bind with.
                if (ctx == null) {
                    CloudLogger.debug(TAG, "context is null return");
                    return false;
                }

                // Once more than REBIND_MAX_COUNT binds have been issued, every later call fails
                // here until stopCloudSyncService resets the count.
                if (sRebindCount > REBIND_MAX_COUNT) {
                    CloudLogger.debug(TAG, "Rebind exceed max, count:" + sRebindCount);
                    return false;
                }

                // Only one bind is issued while one is pending; other callers skip to the wait
                // loop and share the result.
                if (!isServiceStarting) {
                    CloudLogger.debug(TAG, "to startService, isServiceStarting: " + isServiceStarting + ", enableReq:" + RequestFlags.enableRequest);
                    Intent intent = new Intent();
                    String pkgName = ctx.getPackageName();
                    intent.setPackage(pkgName);
                    intent.setAction(ACTION_SERVICE);
                    // The extras tell the service whether to clear user data and whether network
                    // requests are enabled.
                    intent.putExtra("key_clear_userdata", clearUserData);
                    intent.putExtra("key_enable_request", RequestFlags.enableRequest);

                    // BIND_AUTO_CREATE creates the service if it is not running. A false return
                    // leaves the starting flag false, so the wait loop is skipped and the method
                    // returns false, yet the attempt still counts toward the limit.
                    boolean bound = ctx.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
                    sRebindCount++;
                    isServiceStarting = bound;
                }

                // object.wait releases the lock, so onServiceConnected can enter notifyService and
                // wake this thread. Each timeout of 20 s only re-checks; the loop exits when a
                // binder is set, the pending bind ends without one, or the wait is interrupted.
                try {
                    CloudLogger.debug(TAG, "to wait, isServiceStarting: " + isServiceStarting);
                    while (mCloudSyncService == null && isServiceStarting) {
                        object.wait(20 * 1000);
                    }
                } catch (Exception e) {
                    CloudLogger.error(TAG, "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                    // The interrupt status is restored so the caller's thread still sees the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }

        CloudLogger.debug(TAG, "to return result, mCloudSyncService: " + mCloudSyncService);
        // True only when a binder arrived; a null binder, a disconnect or an interrupt all give
        // false.
        return mCloudSyncService != null;
    }


    /**
     * Shared preparation for metadata calls: user-change check, optional enabling of network
     * requests, then the upload check.
     */
    private void checkByMetaDataCall(CloudDataType cloudDataType, boolean enableRequest) {
        checkIsUserChanged(cloudDataType);
        if (enableRequest) {
            setEnableCtaRequest(true);
        }
        CloudInitManager.initCheckUpload();
    }

    private boolean checkIsUserChanged(CloudDataType cloudDataType) {
        // A null type skips the check and reports no change.
        if (cloudDataType == null) {
            CloudLogger.debug(TAG, "checkIsUserChanged:  cloudDataType null return false");
            return false;
        }
        String cloudDataTypeStr = cloudDataType.getType();

        // The session comes from the shared session manager; a logged-out session reports no
        // change and leaves the stored id alone.
        UserSession userSession = UserSessionManager.Holder.INSTANCE.getUserSession();

        CloudLogger.debug(TAG, "checkIsUserChanged: , ProcessId: " + Process.myPid() + ", login:" + userSession.login + ",  userId: " + userSession.userId
                + ", cloudDataType: " + cloudDataTypeStr);
        if (!userSession.login) {
            CloudLogger.debug(TAG, "checkIsUserChanged:  not login return false");
            return false;
        }

        CloudSpManager spManager = CloudSpManager.Holder.INSTANCE;
        // The id stored under "cloud_sp_key_userid" is normalised by safeString before the empty
        // check.
        String lastUserId = CloudUtils.safeString(spManager.getString("cloud_sp_key_userid"));
        // First login on this install: the current id is stored and no change is reported, so
        // nothing is cleared.
        if (TextUtils.isEmpty(lastUserId)) {
            CloudLogger.debug(TAG, "checkIsUserChanged: lastUser null return false");
            spManager.putString("cloud_sp_key_userid", CloudUtils.safeString(userSession.userId));
            return false;
        }

        // Same user as stored: nothing to clear. Example: stored "u1" and current "u1" gives
        // false.
        if (lastUserId.equals(userSession.userId)) {
            //用户不变
            CloudLogger.debug(TAG, "checkIsUserChanged: same userid return false");
            return false;
        }
        //用户变了
        spManager.putString("cloud_sp_key_userid", CloudUtils.safeString(userSession.userId));
        clearUserDataOnLogout();

        return true;
    }


    /**
     * 传递监听给 Service
     * */
    public void transferFile(@Nullable CloudIOFile cloudIOFile, CloudIOFileListener cloudIOFileListener) {

        // Uses the private data type.
        transferFile(cloudIOFile, CloudDataType.PRIVATE, cloudIOFileListener);
    }

    /**
     * 传递监听给 Srvice
     * *
     * @param cloudDataType      数据类型
     * @param cloudIOFileListener cloud I/O listener
     * @param cloudIOFile cloud I/O file info
     */
    public void transferFile(@Nullable CloudIOFile cloudIOFile,
                             CloudDataType cloudDataType,
                             CloudIOFileListener cloudIOFileListener) {
        // With no listener there is no way to report a result, so the call is only logged.
        if (cloudIOFileListener == null) {
            CloudLogger.error(TAG, "transferFile cloudIOFileListener is null");
            return;
        }

        // Bad input is reported through the listener synchronously, on the calling thread, with
        // IO_INPUT_PARAM.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "transferFile cloudDataType is null");
            cloudIOFileListener.onFinish(cloudIOFile, null, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        if (cloudIOFile == null) {
            CloudLogger.error(TAG, "transferFile cloudIOFile is null");
            cloudIOFileListener.onFinish(null, cloudDataType, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        // When the server has shut sync down, the listener gets that error at once and no bind is
        // attempted.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "transferFile shutdown " + cloudKitError);
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
            return;
        }
        // May block the calling thread until the bind resolves; a failed bind is reported through
        // the listener with IO_BINDER_SERVICE_ERROR.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType,
                    CloudKitError.IO_BINDER_SERVICE_ERROR);
            return;
        }
        // The id keys the listener map, so the service's callbacks for this transfer reach this
        // listener.
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudIOTrack.serviceStartTransferFile(requestId, cloudIOFile,
                    cloudDataType, cloudIOFileListener);
            CloudLogger.debug(TAG, "transferFile mCloudSyncService requestId:" + requestId
                    + cloudDataType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Registered before the IPC call so a finish that arrives before transferFile returns
            // still finds its listener.
            mCloudIOFileListenerMap.put(requestId, cloudIOFileListener);
            mCloudSyncService.transferFile(requestId, cloudIOFile,
                    cloudDataType, cloudIOFileInterface);

        } catch (Exception e) {
            ErrorLog.logError(TAG, "transferFile exception ", e);
            // Reports the failure only if the entry is still present; if the service already
            // finished and removed it, the listener is not told twice.
            if (mCloudIOFileListenerMap.remove(requestId) != null) {
                cloudIOFileListener.onFinish(cloudIOFile, cloudDataType,
                        CloudKitError.IO_CALL_SERVICE_ERROR);
            }
        }
    }

    /**
     * 停止传递文件
     * *
     * @param cloudIOFile         传递的文件向
     * @param cloudDataType      数据类型
     * @param stopType           停止类型
     * @param individualErrorCode 个别错误码
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile,
                                          CloudDataType cloudDataType,
                                          int stopType,
                                          int individualErrorCode) {

        // Null inputs give IO_INPUT_PARAM; no listener is involved in the stop methods.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "stopTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        if (cloudIOFile == null) {
            CloudLogger.error(TAG, "stopTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "stopTransferFile shutdown " + cloudKitError
                    + CloudIOLogger.getPrintLog(cloudIOFile));
            return cloudKitError;
        }
        // With no binder the method reports success without binding, so nothing is stopped and the
        // caller is not told.
        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "stopTransferFile mCloudSyncService == null  "
                    + "stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_LIMIT_ERROR_CODE + individualErrorCode
                    + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "before stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_LIMIT_ERROR_CODE + individualErrorCode
                    + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // The stop type and error code are passed to the service unchecked.
            mCloudSyncService.stopTransferFile(cloudIOFile,
                    cloudDataType, stopType, individualErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "stop exception " + e.getMessage()
                    + LOG_STOP_TYPE + stopType
                    + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        }
        // Reached only when the IPC call threw.
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    /**
     * 停止传递文件
     * *
     * @param cloudIOFile         传递的文件信息
     * @param cloudDataType      数据类型
     * @param stopType           停止类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile,
                                          CloudDataType cloudDataType,
                                          int stopType) {

        // Uses individual error code 0.
        return stopTransferFile(cloudIOFile, cloudDataType, stopType, 0);
    }


    /**
     * 根据dataType停止传递文件
     * *
     * @param cloudDataType      数据类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType) {

        // Defaults to stop type 1 and error code 0.
        return stopTransferFilesByDataType(cloudDataType, 1, 0);
    }

    /**
     * 根据dataType停止传递文件
     * *
     * @param cloudDataType      数据类型
     * @param stopType           停止类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByDataType(
            CloudDataType cloudDataType, int stopType) {

        // Uses individual error code 0.
        return stopTransferFilesByDataType(cloudDataType, stopType, 0);
    }

    /**
     * 根据dataType停止传递文件
     * *
     * @param cloudDataType      数据类型
     * @param stopType           停止类型
     * @param individualErrorCode 个别错误码
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType,
                                                     int stopType, int individualErrorCode) {

        // Same flow as the single-file stop, applied to every transfer of the given data type.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "stopTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "stopTransferFilesByDataType shutdown cloudDataType:"
                    + cloudDataType + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "stopTransferFilesByDataType mCloudSyncService == null cloudDataType:"
                    + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_LIMIT_ERROR_CODE + individualErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "stopTransferFilesByDataType cloudDataType:"
                    + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_LIMIT_ERROR_CODE + individualErrorCode);

            // Only a connected service receives the request; no bind is attempted here.
            mCloudSyncService.stopTransferFilesByDataType(cloudDataType,
                    stopType, individualErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "stopTransferFilesByDataType exception " + e.getMessage()
                    + LOG_STOP_TYPE + stopType + LOG_CLOUD_DATATYPE + cloudDataType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    /**
     * 根据模块名停止传递文件
     * *
     * @param module             模块名
     * @param stopType           停止类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByModule(String module, int stopType) {
        // Uses individual error code 0.
        return stopTransferFilesByModule(module, stopType, 0);
    }

    /**
     * 根据模块名停止传递文件
     * *
     * @param module             模块名
     * @param stopType           停止类型
     * @param individualErrorCode 个别错误码
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByModule(String module, int stopType, int individualErrorCode) {

        // An empty or null module gives IO_INPUT_PARAM.
        if (TextUtils.isEmpty(module)) {
            CloudLogger.debug(TAG, "stopTransferFilesByModule module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "stopTransferFilesByModule shutdown module:" + module + cloudKitError);
            return cloudKitError;
        }

        // As with the other stops, no binder means NO_ERROR without binding.
        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "stopTransferFilesByModule mCloudSyncService == null "
                    + " module:" + module + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "stopTransferFilesByModule"
                    + " module:" + module + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);

            mCloudSyncService.stopTransferFilesByModule(module, stopType, individualErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 根据模块名和zoneId停止传递文件
     * *
     * @param module             模块名
     * @param zoneId             分区名
     * @param stopType           停止类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByModuleZone(String module, String zoneId, int stopType) {
        // Uses individual error code 0.
        return stopTransferFilesByModuleZone(module, zoneId, stopType, 0);
    }

    /**
     * 根据模块名和zoneId停止传递文件
     * *
     * @param module             模块名
     * @param individualErrorCode 个别错误码
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopTransferFilesByModuleZone(String module, String zoneId, int stopType, int individualErrorCode) {

        // Only the module is validated; the zone id may be null or empty and is passed through as
        // it is.
        if (TextUtils.isEmpty(module)) {
            CloudLogger.debug(TAG, "stopTransferFilesByModuleZone module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "stopTransferFilesByModuleZone shutdown module:" + module + ", zone:" + zoneId + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "stopTransferFilesByModuleZone mCloudSyncService == null"
                    + " module:" + module + ",zone:" + zoneId + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "stopTransferFilesByModuleZone"
                    + " module:" + module + ",zone:" + zoneId + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);

            // The service applies the module and zone filter; this method only forwards them.
            mCloudSyncService.stopTransferFilesByModuleZone(module, zoneId, stopType, individualErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 停止所有的文件传递任务
     * *
     * @param stopType           停止类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopAllTransferFiles(int stopType) {
        // Uses individual error code 0.
        return stopAllTransferFiles(stopType, 0);
    }

    /**
     * 停止所有的文件传递任务
     * *
     * @param stopType           停止类型
     * @param individualErrorCode 个别错误码
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError stopAllTransferFiles(int stopType, int individualErrorCode) {

        // No input validation here; the stop type is passed through as it is.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "stopAllTransferFiles shutdown stopType:"
                    + stopType + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "stopTransferFilesByDataType mCloudSyncService == null stopAllTransferFiles stopType:"
                    + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "before stopAllTransferFiles stopType:"
                    + stopType + LOG_LIMIT_ERROR_CODE + individualErrorCode);
            // Reached only with a connected service, since nothing here binds.
            mCloudSyncService.stopAllTransferFiles(stopType, individualErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG,
                    "stopAll exception " + e.getMessage() + LOG_STOP_TYPE + stopType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    /**
     * 查询sha对应的文件是否存在于云端
     * *
     * @param cloudDataType           数据类型
     * @param module                   模块名称
     * @return CloudFilesInCloudResult 返回的结果
     */
    public CloudFilesInCloudResult isFilesExist(String module,
                                                CloudDataType cloudDataType,
                                                CloudFileExistRequest existRequest) {

        // Turns network requests on and answers in this process through the space controller,
        // without binding or checking the shutdown flag.
        CloudUtils.setEnableRequest(true);
        return CloudSpaceController.isFilesExist(module, cloudDataType, existRequest);
    }


    /**
     * 释放sha的空间
     * *
     * @param cloudDataType           数据类型
     * @param shas                     sha列表
     */
    public boolean releaseSpace(String module,
                                CloudDataType cloudDataType, List<String> shas) {

        // Runs in this process like isFilesExist; requests are turned on first, so the release can
        // proceed even if they were off.
        CloudUtils.setEnableRequest(true);
        return CloudSpaceController.releaseSpace(module, cloudDataType, shas);
    }

    /**
     * 申请存储空间
     * *
     * @param module                 模块名
     * @param cloudDataType           数据类型
     * @param cloudApplySpaceRequest 申请空间请求
     * @param cloudApplySpaceCallback 申请空间回调
     */
    public void applySpace(String module,
                           CloudDataType cloudDataType,
                           CloudApplySpaceRequest cloudApplySpaceRequest,
                           ICloudApplySpaceCallback cloudApplySpaceCallback) {

        // Binding comes first and may block; on failure the callback is called synchronously with
        // IO_BINDER_SERVICE_ERROR and nothing is registered.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudApplySpaceCallback.onResult(
                    new CloudApplySpaceResult(CloudKitError.IO_BINDER_SERVICE_ERROR));
            return;
        }

        // Requests are enabled only after a successful bind.
        CloudUtils.setEnableRequest(true);
        String requestId = CloudRequestIdHelper.getRequestId();
        try {

            CloudLogger.debug(TAG, "applySpace mCloudSyncService "
                    + String.format("requestId:%s, cloudDataType:%s, SpaceRequestID:%s",
                    requestId, cloudDataType, cloudApplySpaceRequest.requestId));

            // Registered before the IPC call so an early result finds it.
            mCloudApplySpaceCallbackMap.put(requestId, cloudApplySpaceCallback);
            mCloudSyncService.applySpace(requestId, module, cloudDataType, cloudApplySpaceRequest, cloudApplySpaceInterface);

        } catch (Exception e) {
            ErrorLog.logError(TAG, "applySpace exception ", e);
            // The entry is removed and the caller gets IO_APPLY_IPC_ERROR through the same
            // callback.
            mCloudApplySpaceCallbackMap.remove(requestId);
            cloudApplySpaceCallback.onResult(new CloudApplySpaceResult(CloudKitError.IO_APPLY_IPC_ERROR));
        }
    }


    /**
     * 查询上传下载任务详情
     * *
     * @param module              模块
     * @param cloudDataType        数据类型
     * @param cloudQueryIOCallback 查询回调
     */
    public void queryTransferFilesLimited(String module,
                                          CloudDataType cloudDataType,
                                          ICloudQueryIOCallback cloudQueryIOCallback) {
        // A null callback leaves no way to report a result, so the call is only logged.
        if (cloudQueryIOCallback == null) {
            CloudLogger.error(TAG, "queryTransferFilesLimited cloudQueryIOCallBack is null");
            return;
        }

        // On bind failure the callback gets IO_BINDER_SERVICE_ERROR and an empty list, never null.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudQueryIOCallback.onResult(
                    CloudKitError.IO_BINDER_SERVICE_ERROR, new ArrayList<CloudIOFile>());

            return;
        }

        String requestId = CloudRequestIdHelper.getRequestId();
        try {

            CloudLogger.debug(TAG, "queryTransferFilesLimited mCloudSyncService "
                    + String.format("requestId:%s, cloudDataType:%s, ",
                    requestId, cloudDataType));

            // Registered before the IPC so the reply stub can find it.
            mCloudQueryIOCallbackMap.put(requestId, cloudQueryIOCallback);
            mCloudSyncService.queryTransferFilesLimited(requestId, module, cloudDataType, mCloudQueryIOInterface);

        } catch (Exception e) {
            ErrorLog.logError(TAG, "applySpace exception ", e);
            // The entry is removed and the caller gets IO_QUERY_IPC_ERROR with an empty list.
            mCloudQueryIOCallbackMap.remove(requestId);
            cloudQueryIOCallback.onResult(CloudKitError.IO_QUERY_IPC_ERROR, new ArrayList<CloudIOFile>());

        }
    }

    /**
     * 设置I/O上传下载速度限制管理器
     * *
     * @param deviceLimit          设备速度限制,大小 字节每秒
     * @param totalFileLimit         总文件速度速度限制,大小 字节每秒
     * @param signalFileLimit         signal文件速度速度限制,大小 字节每秒
     */
    @NonNull
    public CloudKitError setIOSpeedLimiter(double deviceLimit, double totalFileLimit, double signalFileLimit) {

        // The limits are forwarded unchecked; the Javadoc gives them in bytes per second.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "setIOSpeedLimiter shutdown "
                    + cloudKitError + cloudKitError);
            return cloudKitError;
        }
        // Binding runs the private-type user check, so a changed user has local data cleared
        // before the limit is sent.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLogger.debug(TAG, "setIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.setIOSpeedLimiter(deviceLimit, totalFileLimit, signalFileLimit);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            ErrorLog.logError(TAG, "setIOSpeedLimiter exception ", e);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    /**
     * 取消速度限制
     * *
     */
    @NonNull
    public CloudKitError cancelIOSpeedLimiter() {
        // Follows the same shutdown, bind and call steps as setIOSpeedLimiter.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "cancelIOSpeedLimiter shutdown "
                    + cloudKitError + cloudKitError);
            return cloudKitError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLogger.debug(TAG, "cancelIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.cancelIOSpeedLimiter();
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            ErrorLog.logError(TAG, "cancelIOSpeedLimiter exception ", e);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }




    /**
     * 根据dataType删除传输文件的上传或下载
     * *
     * @param cloudDataType      数据类型
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError deleteTransferFilesByDataType(CloudDataType cloudDataType) {

        // Unlike the single-file delete, this never binds; with no binder it returns
        // IO_BINDER_SERVICE_ERROR.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "deleteTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "deleteTransferFilesByDataType service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "deleteTransferFilesByDataType cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteTransferFilesByDataType(cloudDataType);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "deleteTransferFilesByDataType exception " + e.getMessage() + ", cloudDataType:" + cloudDataType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 删除传输文件的上传或下载
     * *
     * @param cloudDataType      数据类型
     * @param cloudIOFile         传递的文件信息
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {

        // Null inputs give IO_INPUT_PARAM before any bind.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "deleteTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        if (cloudIOFile == null) {
            CloudLogger.error(TAG, "deleteTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteTransferFile shutdown " + cloudKitError + CloudIOLogger.getPrintLog(cloudIOFile));
            return cloudKitError;
        }

        // The bind runs the user check for the private type no matter which data type was passed.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.deleteTransferFile(cloudIOFile, cloudDataType);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "deleteTransferFile exception "
                    + e.getMessage() + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        }

        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    /**
     * 根据module删除传输文件的上传或下载
     * *
     * @param module      模块名
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError deleteTransferFilesByModule(String module) {

        // The module is not validated here and is forwarded as given.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.deleteTransferFilesByModule(module);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "deleteTransferFileByModule exception " + e.getMessage()
                    + " " + module);
        }

        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 根据module删除传输文件的上传或下载
     * *
     * @param module      模块名
     * @param zoneId  zoneId
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError deleteTransferFilesByModule(String module, String zoneId) {

        // Forwarded to the service's module-and-zone delete; neither value is validated here.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + ", zone:" + zoneId + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.deleteTransferFilesByModuleZone(module, zoneId);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG, "deleteTransferFileByModule exception " + e.getMessage()
                    + " " + module);
        }

        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 删除所有的传递文件记录
     * *
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError deleteAllTransferFiles() {
        // Binds with clearUserData false and skips the user check, so no local data is cleared on
        // this path.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteAllTransferFiles shutdown " + cloudKitError);
            return cloudKitError;
        }

        // A failed bind gives IO_BINDER_SERVICE_ERROR and nothing is deleted.
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteAllTransferFiles();
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            ErrorLog.logError(TAG, "deleteAllTransferFiles exception ", e);
        }

        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 设置传输文件的并行上传或下载数
     * *
     * @param parallelFileCount 几个文件并行上传或下载
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError setParallelFileCount(int parallelFileCount) {

        // Zero or negative counts are rejected before any bind.
        if (parallelFileCount <= 0) {
            CloudLogger.error(TAG, "setParallelFileCount IO_INPUT_PARAM parallelFileCount:"
                    + parallelFileCount);
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "setParallelFileCount shutdown " + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            CloudLogger.debug(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            // Counts above 4 only produce a log line; the value is still sent. Example: 6 logs the
            // warning and the service receives 6.
            if (parallelFileCount > 4) {
                CloudLogger.error(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
            }
            mCloudSyncService.setParallelFileCount(parallelFileCount);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            ErrorLog.logError(TAG, "setParallelFileCount exception ", e);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 设置传输单个文件的并行分片上传或下载数
     * *
     * @param parallelSliceCount 几个分片并行上传或下载
     * @return CloudKitError      错误码
     */
    @NonNull
    public CloudKitError setParallelSliceCount(int parallelSliceCount) {

        // Zero or negative slice counts are rejected before any bind.
        if (parallelSliceCount <= 0) {
            CloudLogger.error(TAG, "setParallelSliceCount IO_INPUT_PARAM parallelSliceCount:"
                    + parallelSliceCount);
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "setParallelSliceCount shutdown " + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            CloudLogger.debug(TAG, "setParallelSliceCount parallelSliceCount:" + parallelSliceCount);
            // As with file counts, a value above 4 is logged but still sent unchanged.
            if (parallelSliceCount > 4) {
                CloudLogger.error(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
            }
            mCloudSyncService.setParallelSliceCount(parallelSliceCount);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            ErrorLog.logError(TAG, "setParallelSliceCount exception ", e);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 设置强制同步标记
     * *
     * @param isSignature 强制同步标记
     */
    public void setForceSyncMark(boolean isSignature) {

        // The local flag is set before binding, so it holds in this process even when the bind
        // fails and the service never receives it.
        SyncFlags.forceSyncMark = isSignature;
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return;
        }

        try {
            mCloudSyncService.setForceSyncMark(isSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取云端用户空间信息
     * */
    public void getCloudSpaceInfo(@NonNull ICloudResponseCallback<CloudSpaceInfo> callback) {
        // The init check runs only when a callback is given; with a null callback the request
        // proceeds.
        if (AppContextHolder.cloudConfig == null && callback != null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            return;
        }
        // Requests are turned on before the query, so it runs even if the app had switched them
        // off.
        CloudUtils.setEnableRequest(true);
        CloudInfoQueryUtil.requestCloudSpaceInfo(callback);
    }

    /**
     * 上报离线操作
     * *
     * @param module        模块名
     * @param cloudDataType 数据类型
     * @param operation     离线操作
     * @param callback      上报回调
     */
    public void reportOfflineOperation(String module, CloudDataType cloudDataType, ReportOperation operation,
                                       ICloudResponseCallback<Boolean> callback) {
        // A null callback ends the call silently, since there is nowhere to report.
        if (callback == null) {
            CloudLogger.debug(TAG, "reportOfflineOperation callback is null");
            return;
        }
        if (AppContextHolder.cloudConfig == null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            CloudLogger.error(TAG, "reportOfflineOperation has no init");
            return;
        }
        CloudUtils.setEnableRequest(true);
        // The operation is reduced to its operator value before reporting; the shutdown flag is
        // not checked here.
        CloudReportOfflineUtil.reportOfflineOperation(module, cloudDataType, operation.getOperator(), callback);
    }


    /**
     * 计算字符串的MD5
     * *
     * @param usid 加密参数
     * @return 32位用户唯一标识
     */
    public static String getMD5(String usid) {
        // Null or empty input gives ""; otherwise the UTF-8 bytes are hashed and hex-encoded by
        // CloudUtils.
        return TextUtils.isEmpty(usid) ? "" : CloudUtils.md5Hex(usid.getBytes(StandardCharsets.UTF_8));
    }

    /*
     * 获取uri的MD5值
     * *
     * @param context 上下文
     * @param uri     文件资源
     * @return 32位文件唯一标识
     */
    public static String getMD5(Context context, Uri uri) {
        // Both null checks return "" rather than throwing, matching the result for a failed read.
        if (context == null) {
            CloudLogger.error("MD5Utils", "getMD5 context is null");
            return "";
        }

        if (uri == null) {
            CloudLogger.error("MD5Utils", "getMD5 uri is null");
            return "";
        }

        MessageDigest messageDigest = null;
        // Both the descriptor and the stream are closed when the block ends, also after a failure.
        // A null descriptor from the resolver throws inside the block and ends in the catch.
        try (AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(afd.getFileDescriptor())
        ) {
            messageDigest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time. Example: a 20000-byte file is hashed in reads of 8192, 8192
            // and 3616 bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[8192];
            int len = in.read(buffer, 0, buffer.length);
            while (len > 0) {
                messageDigest.update(buffer, 0, len);
                len = in.read(buffer, 0, buffer.length);
            }
        } catch (Exception e) {
            ErrorLog.logError("MD5Utils", "getMD5 uri = " + uri + ", e = " + e + " ms:", e);
            // Any failure, including a missing file or an unavailable MD5 algorithm, gives ""
            // instead of a partial hash.
            messageDigest = null;
        }
        return messageDigest == null ? "" : CloudUtils.digestToHex(messageDigest.digest());
    }

    /**
     * MetaData备份
     *
     * @param module                 模块名称
     * @param zone                   分区名称
     * @param requestSource          请求的来源
     * @param cloudDataType          云端数据类型
     * @param backupRecordTypeVersion 记录类型版本号
     * @param cloudMetaDataRecords   待备份的记录
     * @param iCloudBackupMetaData   备份回调
     * */
    public void startBackupMetaData(@NonNull String module,
                                    @NonNull String zone,
                                    CloudBackupRequestSource requestSource,
                                    CloudDataType cloudDataType,
                                    int backupRecordTypeVersion,
                                    @NonNull List<CloudMetaDataRecord> cloudMetaDataRecords,
                                    @NonNull ICloudBackupMetaData iCloudBackupMetaData) {

        // A null callback leaves no way to report, so the call is only logged.
        if (iCloudBackupMetaData == null) {
            CloudLogger.debug(TAG, "startBackupMetaData, callback is null");
            return;
        }

        // An empty record list counts as bad input, as do empty module or zone and null source or
        // type.
        if (TextUtils.isEmpty(module)
                || TextUtils.isEmpty(zone)
                || requestSource == null
                || cloudDataType == null
                || cloudMetaDataRecords == null
                || cloudMetaDataRecords.isEmpty()) {

            CloudKitError cloudKitError = CloudKitError.ERROR_INPUT_PARAM;
            // Tracking records the error before the callback is told.
            CloudMetaDataTrack.onBackupError(module, "CloudSyncManager.startBackupMetaData", cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            iCloudBackupMetaData.onError(cloudDataType, cloudKitError);
            CloudLogger.debug(TAG, "startBackupMetaData, input params is empty or null");
            return;
        }
        // The shutdown flag is read directly here; it is loaded only by startCloudSyncService.
        if (serverShutdownSyncService) {
            iCloudBackupMetaData.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLogger.debug(TAG, "startBackupMetaData, server shutdown");
            return;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            iCloudBackupMetaData.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudLogger.debug(TAG, "startBackupMetaData, current region is not supported");
            return;
        }

        // Checks for a changed user, turns network requests on and runs the upload check before
        // the backup starts.
        checkByMetaDataCall(cloudDataType, true);

        // Checked after the preparation above, so a null context is reported only once that
        // preparation has run.
        if (AppContextHolder.appContext == null) {
            CloudKitError cloudKitError = CloudKitError.ERROR_CONTEXT_NULL;
            CloudMetaDataTrack.onBackupError(module, "CloudSyncManager.startBackupMetaData", cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            iCloudBackupMetaData.onError(cloudDataType, cloudKitError);
            CloudLogger.debug(TAG, "startBackupMetaData, context is null");
            return;
        }

        // The backup runs in this process through the metadata sync manager; results reach the
        // callback from there.
        CloudMetaDataSyncMgr.startBackup(module, zone, requestSource.getType(), cloudDataType, backupRecordTypeVersion, cloudMetaDataRecords, iCloudBackupMetaData);
        // Tracking records the start after the backup has been handed off.
        CloudMetaDataTrack.startBackupMetaData(module,"CloudSyncManager.startBackupMetaData", requestSource.getType(), cloudDataType.getType(), cloudMetaDataRecords,"");
    }

    /**
     * 模块+区域名开始备份云端数据，数据类型为私有区域
     * *
     * @param module                 模块名称
     * @param zone                   分区名称
     * @param requestSource          发起请求的来源
     * @param backupRecordTypeVersion 记录类型版本号
     * @param srcNodeIdOwnerNamePairList 待备份的记录
     * @param iCloudBackupMetaData   备份回调
     * */
    public void startBackupMetaData(@NonNull String module,
                                    @NonNull String zone,
                                    CloudBackupRequestSource requestSource,
                                    int backupRecordTypeVersion,
                                    @NonNull List<CloudMetaDataRecord> srcNodeIdOwnerNamePairList,
                                    @NonNull ICloudBackupMetaData iCloudBackupMetaData) {
        // Uses the private data type.
        startBackupMetaData(module, zone, requestSource, CloudDataType.PRIVATE, backupRecordTypeVersion, srcNodeIdOwnerNamePairList, iCloudBackupMetaData);
    }


    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopBackupMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止指定记录类型的备份任务
     * *
     * @param cloudDataType 云端数据类型
     * @return 返回错误码
     */
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Only stop types 1 and 2 are accepted; any other value gives ERROR_INPUT_PARAM.
        if (cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopBackupMetaDataByDataType cloudDataType:"
                    + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Runs in this process; the binder is not involved.
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByDataType, call service failed, Exception e = " + ex.toString());
        }
        // Reached only when the metadata manager threw.
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopBackupMetaDataByModule(String module) {
        // Uses the private data type.
        return stopBackupMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopBackupMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * 停止制定模块名的备份任务
     * *
     * @param module 模块名
     * @return 返回错误码
     */
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // An empty module, a null type or a stop type other than 1 or 2 gives ERROR_INPUT_PARAM.
        if (TextUtils.isEmpty(module) || cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopBackupMetaDataByModule"
                    + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // The data type is passed before the module, matching the metadata manager's parameter
            // order.
            CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopBackupMetaDataByModule, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopBackupMetaData(String module, String zone) {
        // Uses the private data type.
        return stopBackupMetaData(module, zone, CloudDataType.PRIVATE);
    }

    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopBackupMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * 停止制定模块名和分区名的备份任务
     * *
     * @param module 模块名
     * @param zone   分区名称
     * @return 返回错误码
     */
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Module and zone must both be non-empty here, unlike the by-module variant.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopBackupMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopBackupMetaData"
                    + " module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Stops only the backup matching this type, module and zone.
            CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopBackupMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopAllBackupMetaData() {
        // Defaults to stop type 1 and error code 0.
        return stopAllBackupMetaData(1, 0);
    }

    /**
     * 停止所有的备份任务
     * *
     * @return 返回错误码
     */
    public CloudKitError stopAllBackupMetaData(int stopType, int bizSubErrorCode) {
        // Only the stop type is validated; there is nothing else to filter on.
        if (stopType != 1 && stopType != 2) {
            CloudLogger.debug(TAG, "stopAllBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopAllBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopAllBackupMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopAllBackupMetaData" + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Stops every backup task in the metadata manager.
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopAllBackupMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    /**
     * MetaData恢复
     *
     * @param module                    模块名称
     * @param zone                      分区名称
     * @param requestSource             发起请求的来源
     * @param cloudDataType             云端数据类型
     * @param currentRecordTypeVersion  记录类型版本号
     * @param iCloudRecoveryMetaData    恢复回调
     * */
    public void startRecoveryMetaData(@NonNull String module,
                                      @NonNull String zone, CloudRecoveryRequestSource requestSource,
                                      CloudDataType cloudDataType,
                                      int currentRecordTypeVersion,
                                      @NonNull ICloudRecoveryMetaData iCloudRecoveryMetaData) {

        // A null callback leaves no way to report, so the call is only logged.
        if (iCloudRecoveryMetaData == null) {
            CloudLogger.debug(TAG, "startRecoveryMetaData, callback is null");
            return;
        }
        // Unlike backup, there is no record list to validate, and no null-context check follows.
        if (TextUtils.isEmpty(module)
                || TextUtils.isEmpty(zone)
                || requestSource == null
                || cloudDataType == null) {
            CloudKitError cloudKitError = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onRecoveryError(module, "CloudSyncManager.startRecoveryMetaData", cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            iCloudRecoveryMetaData.onError(cloudDataType, cloudKitError);
            CloudLogger.debug(TAG, "startRecoveryMetaData, input params is empty or null");
            return;
        }
        if (serverShutdownSyncService) {
            // The shutdown and region errors go to the callback and are not tracked.
            iCloudRecoveryMetaData.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLogger.debug(TAG, "startRecoveryMetaData, server shutdown");
            return;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            iCloudRecoveryMetaData.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudLogger.debug(TAG, "startRecoveryMetaData, current region is not supported");
            return;
        }

        // Checks for a changed user, turns network requests on and runs the upload check before
        // the recovery starts.
        checkByMetaDataCall(cloudDataType, true);

        CloudLogger.debug(TAG, "before mCloudSyncService startRecoveryMetaData");
        // The recovery runs in this process; results reach the callback through the metadata
        // manager.
        CloudMetaDataSyncMgr.startRecovery(module, zone, requestSource.getType(), cloudDataType, currentRecordTypeVersion, iCloudRecoveryMetaData);
        CloudMetaDataTrack.startRecoveryMetaData(module, "CloudSyncManager.startRecoveryMetaData", requestSource.getType(), cloudDataType.getType());
    }

    /**
     * 模块+区域名开始恢复云端数据
     *
     * @param module                          模块名称
     * @param zone                            分区名称
     * @param requestSource                   发起请求的来源
     * @param currentRecordTypeVersion        最新的记录类型版本号
     * @param iCloudRecoveryMetaData          恢复回调
     *
     * 默认数据类型为私有区域
     * */
    public void startRecoveryMetaData(@NonNull String module,
                                      @NonNull String zone,
                                      CloudRecoveryRequestSource requestSource,
                                      int currentRecordTypeVersion,
                                      @NonNull ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        // Uses the private data type.
        startRecoveryMetaData(module, zone, requestSource, CloudDataType.PRIVATE, currentRecordTypeVersion, iCloudRecoveryMetaData);
    }

    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopRecoveryMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止指定记录类型的恢复任务
     * *
     * @param cloudDataType 云端数据类型
     * @return 返回错误码
     */
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Only stop types 1 and 2 are accepted, matching the backup stops.
        if (cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopRecoveryMetaDataByDataType cloudDataType:"
                    + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Runs in this process through the metadata manager.
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByDataType, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopRecoveryMetaDataByModule(String module) {
        // Uses the private data type.
        return stopRecoveryMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopRecoveryMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * 停止制定模块名的恢复任务
     * *
     * @param module 模块名
     * @return 返回错误码
     */
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // An empty module, a null type or a stop type other than 1 or 2 gives ERROR_INPUT_PARAM.
        if (TextUtils.isEmpty(module) || cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopRecoveryMetaDataByModule"
                    + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // The data type is passed before the module, matching the metadata manager's parameter
            // order.
            CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopRecoveryMetaDataByModule, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopRecoveryMetaData(String module, String zone) {
        // Uses the private data type.
        return stopRecoveryMetaData(module, zone, CloudDataType.PRIVATE);
    }

    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType) {
        // Defaults to stop type 1 and error code 0.
        return stopRecoveryMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * 停止制定模块名和分区名的恢复任务
     * *
     * @param module 模块名
     * @param zone   分区名称
     * @return 返回错误码
     */
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Module and zone must both be non-empty.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLogger.debug(TAG, "stopRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopRecoveryMetaData"
                    + " module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Stops only the recovery matching this type, module and zone.
            CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopRecoveryMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopAllRecoveryMetaData() {
        // Defaults to stop type 1 and error code 0.
        return stopAllRecoveryMetaData(1, 0);
    }

    /**
     * 停止所有的恢复任务
     * *
     * @return 返回错误码
     */
    public CloudKitError stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) {
        // Only the stop type is validated.
        if (stopType != 1 && stopType != 2) {
            CloudLogger.debug(TAG, "stopAllRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopAllRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopAllRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopAllRecoveryMetaData" + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // Stops every recovery task in the metadata manager.
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopAllRecoveryMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError stopAllBackupAndRecoveryMetaData() {
        // Defaults to stop type 1 and error code 0.
        return stopAllBackupAndRecoveryMetaData(1, 0);
    }

    /**
     * 停止所有的恢复和备份任务
     * *
     * @return 返回错误码
     */
    public CloudKitError stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) {
        // Same checks as the other stop-all methods; one call here stops both kinds of task.
        if (stopType != 1 && stopType != 2) {
            CloudLogger.debug(TAG, "stopAllBackupAndRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "stopAllBackupAndRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "stopAllBackupAndRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService stopAllBackupAndRecoveryMetaData" + LOG_STOP_TYPE + stopType
                    + LOG_BIZ_SUBCODE + bizSubErrorCode);
            // A single manager call covers backups and recoveries alike.
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "stopAllBackupAndRecoveryMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    /**
     * 清除系统版本后全量恢复MetaData
     *
     * @param module                 模块名称
     * @param zone                   分区名称
     * @param requestSource          发起请求的来源
     * @param cloudDataType           数据类型
     * @param currentRecordTypeVersion 当前记录类型版本号
     * @param iCloudRecoveryMetaData   恢复回调
     * */
    public void startFullRecoveryMetaData(@NonNull String module,
                                          @NonNull String zone,
                                          CloudRecoveryRequestSource requestSource,
                                          CloudDataType cloudDataType,
                                          int currentRecordTypeVersion,
                                          @NonNull ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        CloudLogger.debug(TAG, "startFullRecoveryMetaData");
        // The clear's result is ignored, so recovery starts even when the clear was rejected;
        // recovery then runs its own checks and reports errors through the callback.
        clearSysVersion(module, zone, cloudDataType);
        startRecoveryMetaData(module, zone, requestSource, cloudDataType, currentRecordTypeVersion, iCloudRecoveryMetaData);
    }

    public CloudKitError clearSysVersion(String module, String zone) {
        // Uses the private data type.
        return clearSysVersion(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * 清除区域内的数据
     *
     * @param module 模块名
     * @param zone   记录所在的分区名
     * @param cloudDataType           数据类型
     * @return 错误码
     */
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Module and zone must be non-empty and the type non-null.
        if (TextUtils.isEmpty(module)
                || TextUtils.isEmpty(zone)
                || cloudDataType == null) {
            CloudLogger.debug(TAG, "clearSysVersion, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "clearSysVersion, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "clearSysVersion, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        // Passes false, so the user check and upload check run but network requests are not turned
        // on.
        checkByMetaDataCall(cloudDataType, false);
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService clearSysVersion"
                    + " module:" + module + LOG_ZONE +zone + LOG_CLOUD_DATATYPE + cloudDataType);
            // Tracking runs only after the clear returns without throwing.
            CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersion", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "clearSysVersion, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    public CloudKitError clearSysVersionByModule(String module) {
        // Uses the private data type.
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 清除区域内的数据
     *
     * @param module 模块名
     * @return 错误码
     */
    public CloudKitError clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        // Only the module and type are checked; every zone of the module is cleared.
        if (TextUtils.isEmpty(module) || cloudDataType == null) {
            CloudLogger.debug(TAG, "clearSysVersionByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "clearSysVersionByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "clearSysVersionByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        // Passes false, so requests are not turned on by this call.
        checkByMetaDataCall(cloudDataType, false);
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService clearSysVersionByModule"
                    + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByModule", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "clearSysVersionByModule, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    /**
     * 清空指定记录类型的数据
     *
     * @param cloudDataType 云端数据类型
     * @return 错误码
     */
    public CloudKitError clearSysVersionByDataType(CloudDataType cloudDataType) {
        // Clears across every module and zone of the type.
        if (cloudDataType == null) {
            CloudLogger.debug(TAG, "clearSysVersionByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "clearSysVersionByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "clearSysVersionByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        // Passes false, so requests are not turned on by this call.
        checkByMetaDataCall(cloudDataType, false);
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService clearSysVersionByDataType cloudDataType:"
                    + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByDataType", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "clearSysVersionByDataType, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    /**
     * 完成MetaData恢复
     *
     * @param module  模块名
     * @param zone    记录所在的分区名
     *
     * @param metaDataTotalCount 服务器数目
     * @return 错误码
     */
    public CloudKitError completeRecoveryMetaData(String module,
                                                  String zone,
                                                  long metaDataTotalCount) {

        // Reports a successful completion for the private data type.
        return completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, metaDataTotalCount);
    }

    /**
     * 完成MetaData恢复
     *
     * @param module  模块名
     * @param zone    记录所在的分区名
     * @param success 处理是否成功，true 成功
     * @param cloudDataType           数据类型
     * @param metaDataTotalCount 服务器数目
     * @return 错误码
     */
    public CloudKitError completeRecoveryMetaData(String module,
                                                  String zone,
                                                  boolean success,
                                                  CloudDataType cloudDataType, long metaDataTotalCount) {
        // Module and zone must be non-empty and the type non-null.
        if (TextUtils.isEmpty(module)
                || TextUtils.isEmpty(zone)
                || cloudDataType == null) {
            CloudLogger.debug(TAG, "completeRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "completeRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "completeRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        // Passes true, so network requests are turned on before the completion is reported.
        checkByMetaDataCall(cloudDataType, true);
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService completeRecoveryMetaData"
                    + " module:" + module + LOG_ZONE + zone + ", isSuccess:" + success
                    + LOG_CLOUD_DATATYPE + cloudDataType + LOG_METADATA_TOTAL_COUNT + metaDataTotalCount);
            // The success flag and server total are passed through unchecked.
            CloudMetaDataSyncMgr.completeRecovery(module, zone, success, cloudDataType, metaDataTotalCount);
            CloudMetaDataTrack.completeRecoveryMetaData("CloudSyncManager.completeRecoveryMetaData", success, cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "completeRecoveryMetaData, call service failed, Exception e = " + ex.toString());
        }
        return CloudKitError.ERROR_CALL_SERVICE;
    }

    /**
     * 删除重复的记录
     *
     * @param cloudDataType           数据类型
     * @return 错误码
     */
    @NonNull
    public CloudKitError deleteRepeatRecords(CloudDataType cloudDataType) {
        // Null gives IO_INPUT_PARAM, the transfer-style error code, rather than the metadata-style
        // ERROR_INPUT_PARAM.
        if (cloudDataType == null) {
            CloudLogger.error(TAG, "removeRepeatRecords cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLogger.error(TAG, "deleteRepeatRecords shutdown cloudDataType:" + cloudDataType + cloudKitError);
            return cloudKitError;
        }

        // Never binds; with no binder it returns IO_BINDER_SERVICE_ERROR.
        if (mCloudSyncService == null) {
            CloudLogger.debug(TAG, "removeRepeatRecords service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudLogger.debug(TAG, "removeRepeatRecords cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteRepeatRecords(cloudDataType);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLogger.error(TAG,
                    "removeRepeatRecords exception " + e.getMessage() + LOG_CLOUD_DATATYPE + cloudDataType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @NonNull
    public CloudMetaDataServerCount getMetaDataServerCount(String module,
                                                           String zone,
                                                           int latestRecordVersion) {
        // Uses the private data type.
        return getMetaDataServerCount(module, zone, CloudDataType.PRIVATE, latestRecordVersion);
    }

    /**
     * 获取制定模块的数据总量
     *
     * @param module 模块名
     * @param zone   记录所在的分区名
     * @param cloudDataType 云端数据类型
     * @param latestRecordVersion 最新的记录类型版本号
     * @return 数据总量和错误码
     */
    @NonNull
    public CloudMetaDataServerCount getMetaDataServerCount(String module,
                                                           String zone,
                                                           CloudDataType cloudDataType,
                                                           int latestRecordVersion) {

        // Every rejection returns a zero count paired with the error, never null.
        if (TextUtils.isEmpty(module)
                || TextUtils.isEmpty(zone)
                || cloudDataType == null) {
            CloudLogger.debug(TAG, "getMetaDataServerCount, input params is null");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_INPUT_PARAM);
        }

        if (serverShutdownSyncService) {
            CloudLogger.debug(TAG, "getMetaDataServerCount, server shutdown");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_SERVER_SHUTDOWN);
        }

        boolean supported = isRegionCloudSupport();
        if (!supported) {
            CloudLogger.debug(TAG, "getMetaDataServerCount, current region is not supported");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
        }

        // Passes true, so network requests are turned on before the count is fetched.
        checkByMetaDataCall(cloudDataType, true);
        try {
            CloudLogger.debug(TAG, "before mCloudSyncService getMetaDataServerCount, "
                            + "module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType
                            + LOG_RECORD_TYPE_VERSION + latestRecordVersion);
            // The count is fetched in this process with the request source fixed to HAS_DATA.
            return CloudMetaDataSyncMgr.getServerCount(module, zone, CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), cloudDataType, latestRecordVersion);
        } catch (Exception ex) {
            CloudLogger.debug(TAG, "getMetaDataServerCount, call service failed, Exception e = " + ex.toString());
        }
        // Reached only when the metadata manager threw; the count is zero.
        return new CloudMetaDataServerCount(0, CloudKitError.ERROR_CALL_SERVICE);
    }

    /**
     * 按记录名查询MetaData记录
     *
     * @param module   模块名
     * @param zone     分区名
     * @param dataType 数据类型
     * @param list     记录名列表
     * @param callback 查询回调
     */
    public void getMetaDataList(String module, String zone, CloudDataType dataType, List<String> list,
                                ICloudGetMetaDataCallback callback) {
        // No validation or shutdown and region checks here; the inputs go to the metadata manager
        // as given, with the request source fixed to HAS_DATA.
        checkByMetaDataCall(dataType, true);
        CloudMetaDataSyncMgr.getMetaDataList(module, zone, CloudCommRequestSource.HAS_DATA.getType(), dataType, list, callback);
    }

    /**
     * 分批查询MetaData的记录
     *
     * @param module 模块名
     */
    public void getMetaDataList(@NonNull String module, CloudDataType dataType, @NonNull CloudQueryMetaDataRequest request, ICloudGetMetaDataCallback callback){
        // Batched form: the request carries the paging details, and the metadata manager runs the
        // query in this process.
        checkByMetaDataCall(dataType, true);
        CloudMetaDataSyncMgr.getMetaDataList(module, dataType, request, callback);
    }

    public CloudKitError setSyncSwitch(SwitchState state) {
        // Passes true for the sync-switch argument.
        return setSyncSwitch(state, true);
    }

    public CloudKitError setSyncSwitch(SwitchState state, boolean syncSwitch) {
        // Switch and sync-state calls go to the switch manager singleton, with no shutdown, region
        // or binding checks here.
        return CloudSwitchManager.getInstance().setSyncSwitch(state, syncSwitch);
    }

    public GetLastSyncTimeResult getLastSyncTime() {
        return CloudSwitchManager.getInstance().getLastSyncTime();
    }

    public GetSyncStateResult getSyncState() {
        return CloudSwitchManager.getInstance().getSyncState();
    }

    public GetSyncSwitchResult getSyncSwitchCompat() {
        return CloudSwitchManager.getInstance().getSyncSwitchCompat();
    }

    public CloudKitError setSyncState(CloudSyncState state) {
        return CloudSwitchManager.getInstance().setSyncState(state);
    }

    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        // Observer registration is handled entirely by the switch manager; the boolean is its
        // result.
        return CloudSwitchManager.getInstance().registerSyncSwitchObserver(context, observer);
    }

    public boolean unRegisterSyncSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        // Removes an observer through the switch manager's unregister method.
        return CloudSwitchManager.getInstance().unRegisterSwitchObserver(context, observer);
    }

}
