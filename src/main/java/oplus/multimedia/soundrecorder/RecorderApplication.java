/*
 * Recorder application that moves old device-protected data, sets up tracking and background work
 * at start, reacts to configuration changes, and tears down shared players, observers and feature
 * components once the last activity task is gone. Before onCreate, attachBaseContext moves
 * databases and shared preferences from device-protected storage into credential storage, but only
 * while the new recorder.db is absent. Optional features (summary, cloud tips, cloud sync,
 * playback) are reached through a reflective request pipeline. A request names a component and an
 * action, and global and request interceptors may consume it. Otherwise the resolved method is
 * invoked, either statically or on a provided instance. The densityDpi field, cached at start,
 * decides when the wave drawing values in IdHelper are reset.
 */
package oplus.multimedia.soundrecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import recorder.bridge.RecorderViewModelBridge;

import cleardata.ClearPictureCallback;

import cloud.CloudSyncActions;

import cloud2.CloudTipManager;

import com.renlano.base.utils.DebugUtil;
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver;
import com.renlano.common.base.CommonApplication;
import com.renlano.common.buryingpoint.RecorderUserAction;
import com.renlano.common.fileobserve.MultiFileObserver;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.task.ActivityTaskUtils;
import com.renlano.common.utils.DisplayUtils;

import helper.CommonHelper;
import util.InterceptorChain;
import util.ReflectHelper;
import util.ActionFactory;

import app.identity.IdHelper;
import app.identity.MarkActionHandler;

import app.interceptor.Interceptor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import lifecycle.LifecycleTracker;

import oplus.multimedia.soundrecorder.slidebar.TransparentActivity;
import oplus.multimedia.soundrecorder.utils.RecorderUtil;

import app.playback3.PlaybackActions;

import player.AudioPlayerManager;

import popview.PopTimeSliceManager;

import process.ProcessNameProvider;

import flavor.RecordManager;

import component.ClassResolver;
import component.InstanceProvider;

import com.renlano.common.utils.sound.DeleteSoundEffectManager;

import result.ResultHolder;

import logging.ErrorLog;

import app.stitch.StitchRequest;

import summary.SummaryActions;

import track.DefaultConfigs;
import track.HostConfig;
import track.TrackerClient;

import tracking.TrackConfig;

public class RecorderApplication extends CommonApplication {
    public static final String TAG = "RecorderApplication";
    /**
     * Last seen display density, set in onCreateInit and compared against each new configuration;
     * it starts at 0, so an early change counts as different unless the new density is also 0.
     */
    private int densityDpi = 0;

    /**
     * Moves every .db and .xml file found in the device-protected data directory into this
     * context's credential storage through Context.moveDatabaseFrom and moveSharedPreferencesFrom;
     * any exception is caught and logged, so a failed move does not propagate out of
     * attachBaseContext.
     */
    private void moveDataToCredentialStorage(Context context) {
        try {
            // The device-protected context's data directory is the source of the move; this
            // context's own data directory is the destination.
            Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
            if (deviceProtectedStorageContext != null) {
                //老的路径
                String absolutePath = deviceProtectedStorageContext.getDataDir().getAbsolutePath();
                File oldDirectory = new File(absolutePath);
                //要移动的新路径
                String absolutePath2 = context.getDataDir().getAbsolutePath() + "/databases/recorder.db";
                File newDb = new File(absolutePath2);
                List<String> dbList = null;
                // 获取路径下的所有 .db 文件
                File oldDBDirectory = new File(absolutePath + "/databases");
                // listFiles returns null when the directory is missing or unreadable;
                // getFileNamesWithoutExtension turns null into an empty list.
                File[] dbFiles = oldDBDirectory.listFiles(FileSuffixFilter.dbFilter);
                if (oldDirectory.exists() && oldDirectory.isDirectory()) {
                    // Strip length 3 matches ".db", so "recorder.db" (11 characters) becomes
                    // "recorder", the bare name moveDatabaseFrom expects.
                    dbList = getFileNamesWithoutExtension(dbFiles, 3);
                } else {
                    DebugUtil.d(TAG, "moveDataToCredentialStorage(): oldDirectory does not exist or is not a directory");
                }
                List<String> spList = null;
                // 获取路径下的所有 .xml 文件
                File oldSPDirectory = new File(absolutePath + "/shared_prefs");
                File[] spFiles = oldSPDirectory.listFiles(FileSuffixFilter.xmlFilter);
                if (oldSPDirectory.exists() && oldSPDirectory.isDirectory()) {
                    // Strip length 4 matches ".xml", so "settings.xml" (12 characters) becomes
                    // "settings", the preferences name moveSharedPreferencesFrom takes.
                    spList = getFileNamesWithoutExtension(spFiles, 4);
                } else {
                    DebugUtil.d(TAG, "moveDataToCredentialStorage(): oldSPDirectory does not exist or is not a directory");
                }

                // Runs only while the target recorder.db is absent, so after it has been moved,
                // later launches skip the move instead of replacing the credential-storage copy.
                if (oldDirectory.exists() && !newDb.exists()) {
                    if (dbList != null && !dbList.isEmpty()) {
                        for (String name : dbList) {
                            // Each name is moved from the device-protected context into this one,
                            // in the order listFiles returned them.
                            context.moveDatabaseFrom(deviceProtectedStorageContext, name);
                        }
                    }
                    if (spList != null && !spList.isEmpty()) {
                        for (String name : spList) {
                            context.moveSharedPreferencesFrom(deviceProtectedStorageContext, name);
                        }
                    }
                }
            } else {
                DebugUtil.d(TAG, "moveDataToCredentialStorage(): deviceProtectedStorageContext is null");
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "moveDataToCredentialStorage() err :" + e);
        }
    }

    /**
     * The platform calls attachBaseContext before Application.onCreate, so the config key and type
     * are set and old data is moved before any onCreate-time initialisation runs.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Configures the shared RecordManager singleton; the key and type strings are used exactly
        // as written.
        RecordManager recordManager = RecordManager.getInstance();
        recordManager.configKey = "oneplusPallGdprAall";
        recordManager.configType = "gdpr";
        moveDataToCredentialStorage(base);
    }

    /**
     * Returns each file name with its last numRemoveLast characters dropped, in array order. A
     * null array gives an empty list. A name shorter than numRemoveLast throws
     * StringIndexOutOfBoundsException.
     */
    public List<String> getFileNamesWithoutExtension(File[] files, int numRemoveLast) {
        List<String> fileNames = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                String fileNameWithoutSuffix = file.getName().substring(0, file.getName().length() - numRemoveLast);
                fileNames.add(fileNameWithoutSuffix);
            }
        }
        return fileNames;
    }

    /**
     * Resets the cached wave drawing values when the density changes on the default display. Then,
     * if summary is enabled, it asks the summary component through the request pipeline to reload
     * support for the new locale's country.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugUtil.d(TAG, "onApplicationConfigureChange " + " densityDpi = " + densityDpi + " , newConfig.densityDpi = " + newConfig.densityDpi);
        // Only the default display updates the cache. For example, going from 480 to 560 dpi
        // stores 560 and zeroes the five IdHelper wave values; a later configuration still at 560
        // leaves them alone.
        if (densityDpi != newConfig.densityDpi && DisplayUtils.isDefaultDisplay(DisplayUtils.currentDisplay())) {
            densityDpi = newConfig.densityDpi;
            DebugUtil.i("WaveViewUtil", "WaveViewUtil clear all");
            IdHelper.timeLineGap = 0;
            IdHelper.timeSpan = 0.0F;
            IdHelper.ampGap = 0.0F;
            IdHelper.waveRatio = 0.0F;
            IdHelper.scaleFactor = 0.0F;
        }
        // Country comes from the configuration's locale and is the only parameter of the summary
        // request.
        String country = newConfig.locale.getCountry();
        // 按地区加载是否支持摘要
        if (SummaryActions.INSTANCE.isSummaryEnabled()) {
            StitchRequest.Builder builder = new StitchRequest.Builder("SummaryAction", "loadSupportSummaryByCountry");
            StitchRequest request = ActionFactory.buildRequest(builder, new Object[]{country}, builder);
            Class componentClass = ClassResolver.resolve(request.componentName);
            ResultHolder result = new ResultHolder();
            ArrayList globalInterceptors = new ArrayList<>();
            // Global interceptors are gathered into a fresh list for each request and merged with
            // the request's own into one iteration order.
            InterceptorChain.addGlobalInterceptors(globalInterceptors);
            ArrayList interceptors = request.interceptors;
            Iterator iterator = InterceptorChain.mergeIterator(interceptors, globalInterceptors, interceptors);
            boolean intercepted = false;
            // The first interceptor that returns true consumes the request; the remaining
            // interceptors are skipped and no method is invoked.
            while (iterator.hasNext()) {
                if (((Interceptor) iterator.next()).intercept(request, result)) {
                    intercepted = true;
                    break;
                }
            }
            if (intercepted) {
                return;
            }
            // Action name is resolved to a method on the component class; a missing method is
            // logged and ends the call.
            Method method = ReflectHelper.findMethod(componentClass, request.actionName);
            if (method == null) {
                CommonHelper.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                return;
            }
            Object target = null;
            // Static methods run with a null target; instance methods need an instance from
            // InstanceProvider, and without one the call is dropped after logging.
            if (!Modifier.isStatic(method.getModifiers())) {
                target = InstanceProvider.getInstance(request.componentName, componentClass);
                if (target == null) {
                    ErrorLog.onInstanceMissing();
                    return;
                }
            }
            try {
                Object[] params = request.params;
                Object value;
                // With parameters, ReflectHelper.invoke passes them along; without parameters the
                // method is called with no arguments.
                if (params != null) {
                    value = ReflectHelper.invoke(method, target, params);
                } else {
                    value = method.invoke(target);
                }
                if (value instanceof Void) {
                    result.value = value;
                }
            } catch (IllegalAccessException e) {
                ErrorLog.logError("StitchManager", "execute", e);
            } catch (InvocationTargetException e) {
                ErrorLog.logError("StitchManager", "execute", e);
            } catch (Exception e) {
                ErrorLog.logError("StitchManager", "execute", e);
            }
        }
    }

    /**
     * Startup order: tracking first, then the launch event, the background service, log cleanup,
     * an asynchronous picture-cleanup coroutine, the time-slice listener, and last the density
     * cache read by onConfigurationChanged.
     */
    @Override
    public void onCreateInit() {
        super.onCreateInit();
        DebugUtil.i(TAG, "RecorderApplication onCreate, current version sdk int:" + Build.VERSION.SDK_INT);
        Context context = getApplicationContext();
        // 初始化 OPlusTrack 的处理
        initializeOPlusTrack(context);
        // Reports a launch user action with a one-entry map, launch_recorder_app set to "0".
        RecorderUserAction.addCommonUserAction(this, 2000701, 200070008,
                CommonHelper.pairMap("launch_recorder_app", "0"), false);
        //服务
        RecorderUtil.enableBackgroundService(this);
        RecorderUtil.deleteLogs();
        DebugUtil.i("ClearDataUtils", "clearDraviRia start");
        // Cleanup is launched in GlobalScope on the main dispatcher, so this method returns before
        // it runs; the "end" log marks the launch, not completion.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ClearPictureCallback(null));
        DebugUtil.i("ClearDataUtils", "clearDraviRia end");
        PopTimeSliceManager popTimeSliceManager = PopTimeSliceManager.INSTANCE;
        DebugUtil.d("PopTimeSliceManager", "addListener");
        RecorderViewModelBridge.addListener(popTimeSliceManager);
        // Cached here so onConfigurationChanged can tell a real density change from other
        // configuration changes.
        densityDpi = getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Sets up tracking: registers lifecycle callbacks once, maps this Application to its process
     * name, and creates one tracker client per process name, then clears IdHelper.trackEnabled.
     */
    private static void initializeOPlusTrack(Context context) {
        // 定义宿主配置
        final HostConfig hostConfig = new HostConfig(new HostConfig.Builder());
        final TrackConfig trackConfig = DefaultConfigs.DEFAULT;

        // 获取当前进程的名称
        final String processName = ProcessNameProvider.getProcessName(context);

        // 注册 Activity 生命周期回调
        registerActivityLifecycleCallbacks(context);

        // 检查是否有 app code
        if (TextUtils.isEmpty(processName)) {
            // An empty process name is only warned about; set-up continues and the empty name is
            // still used as the map value and the client key.
            IdHelper.logWarnTrace("OplusTrack", MarkActionHandler.APP_CODE_EMPTY);
        }

        // 存储进程名称与应用程序上下文的映射
        ProcessNameProvider.processNames.put((Application) context.getApplicationContext(), processName);

        // 创建 OPlusTrack 客户端
        createClient(context, processName, hostConfig);

        // Set after the client is created, so the flag is false once set-up ends, whatever earlier
        // steps left in it.
        IdHelper.trackEnabled = false;
    }

    /**
     * The tracker singleton is registered at most once: the registered flag is checked and set
     * under the tracker's lock, so repeated or concurrent calls cannot add duplicate callbacks.
     * With a null application context nothing happens.
     */
    private static void registerActivityLifecycleCallbacks(Context context) {
        // 获取 Application 上下文
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            Application application = (Application) appContext;
            // 注册 Activity 生命周期回调
            LifecycleTracker tracker = LifecycleTracker.Holder.INSTANCE;
            synchronized (tracker) {
                // 检查是否已经注册了 Activity 生命周期回调
                if (!tracker.registered) {
                    // 注册 Activity 生命周期回调
                    application.registerActivityLifecycleCallbacks(tracker);
                    tracker.registered = true;
                }
            }
        }
    }

    // 创建 OPlusTrack 客户端
    private static void createClient(Context applicationContext, String processName, HostConfig hostConfig) {
        // 检查是否已经创建了相应的客户端
        HashMap<String, TrackerClient> clientsMap = TrackerClient.clients;
        // Lookup and insert run under the TrackerClient class lock, so two callers with the same
        // process name end with one client in the map; the inner block takes the same lock again,
        // which Java monitors allow.
        synchronized (TrackerClient.class) {
            TrackerClient client;
            synchronized (TrackerClient.class) {
                // 获取进程名称对应的客户端
                client = clientsMap.get(processName);
            }
            // 如果客户端不存在，则创建新的客户端
            if (client == null) {
                client = new TrackerClient(applicationContext, hostConfig);
                clientsMap.put(processName, client);
            }
        }
    }


    /**
     * Called when an activity is destroyed. It skips teardown for the cloud permission page, the
     * cloud sync settings page and TransparentActivity. Otherwise, once every task is empty, it
     * releases audio, the player, file observers and optional feature components.
     */
    @Override
    public void onDestroyedRelease(Activity activity) {
        String clsName = activity.getClass().getName();
        // Stays empty when cloud tips are disabled or the lookup yields no name, and then the
        // comparison below falls through.
        String permissionActivityName = "";
        // 获取云权限页面的类名
        if (CloudTipManager.INSTANCE.isEnabled()) {
            StitchRequest.Builder builder = new StitchRequest.Builder("CloudTipManagerAction", "get_cloud_permission_activity_name");
            StitchRequest request = new StitchRequest(builder);
            // Same pipeline as in onConfigurationChanged, but here a result is kept only when the
            // action returns a String.
            Class componentClass = ClassResolver.resolve(request.componentName);
            ResultHolder result = new ResultHolder();
            ArrayList globalInterceptors = new ArrayList<>();
            InterceptorChain.addGlobalInterceptors(globalInterceptors);
            ArrayList interceptors = request.interceptors;
            Iterator iterator = InterceptorChain.mergeIterator(interceptors, globalInterceptors, interceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((Interceptor) iterator.next()).intercept(request, result)) {
                    intercepted = true;
                    break;
                }
            }
            if (!intercepted) {
                Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                Object target = null;
                if (method == null) {
                    CommonHelper.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                } else if (!Modifier.isStatic(method.getModifiers())
                        && (target = InstanceProvider.getInstance(request.componentName, componentClass)) == null) {
                    ErrorLog.onInstanceMissing();
                } else {
                    try {
                        Object[] params = request.params;
                        Object value;
                        if (params != null) {
                            value = ReflectHelper.invoke(method, target, params);
                        } else {
                            value = method.invoke(target);
                        }
                        if (value instanceof String) {
                            result.value = value;
                        }
                    } catch (IllegalAccessException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (InvocationTargetException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (Exception e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    }
                }
            }
            // result.value stays null when an interceptor consumed the request without setting it,
            // or when the method failed or returned a non-String; in those cases the default name
            // remains.
            String activityName = (String) result.value;
            if (activityName != null) {
                permissionActivityName = activityName;
            }
        }
        // Case-insensitive match on the fully qualified class name; destroying the cloud
        // permission page ends the method with no teardown.
        if (clsName.equalsIgnoreCase(permissionActivityName)) {
            DebugUtil.e(TAG, "onDestroyedRelease activity is AlroLorActivity");
            return;
        }
        String settingCls = activity.getClass().getName();
        String settingActivityName = "";
        // 获取云同步设置页面的类名
        if (CloudTipManager.INSTANCE.isEnabled()) {
            // Repeats the same lookup steps, this time for the cloud sync settings page name.
            StitchRequest.Builder builder = new StitchRequest.Builder("CloudTipManagerAction", "get_record_setting_activity_name");
            StitchRequest request = new StitchRequest(builder);
            Class componentClass = ClassResolver.resolve(request.componentName);
            ResultHolder result = new ResultHolder();
            ArrayList globalInterceptors = new ArrayList<>();
            InterceptorChain.addGlobalInterceptors(globalInterceptors);
            ArrayList interceptors = request.interceptors;
            Iterator iterator = InterceptorChain.mergeIterator(interceptors, globalInterceptors, interceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((Interceptor) iterator.next()).intercept(request, result)) {
                    intercepted = true;
                    break;
                }
            }
            if (!intercepted) {
                Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                Object target = null;
                if (method == null) {
                    CommonHelper.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                } else if (!Modifier.isStatic(method.getModifiers())
                        && (target = InstanceProvider.getInstance(request.componentName, componentClass)) == null) {
                    ErrorLog.onInstanceMissing();
                } else {
                    try {
                        Object[] params = request.params;
                        Object value;
                        if (params != null) {
                            value = ReflectHelper.invoke(method, target, params);
                        } else {
                            value = method.invoke(target);
                        }
                        if (value instanceof String) {
                            result.value = value;
                        }
                    } catch (IllegalAccessException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (InvocationTargetException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (Exception e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    }
                }
            }
            String activityName = (String) result.value;
            if (activityName != null) {
                settingActivityName = activityName;
            }
        }
        // Destroying the settings page also skips all teardown below.
        if (settingCls.equalsIgnoreCase(settingActivityName)) {
            DebugUtil.e(TAG, "onDestroyedRelease activity is SettingRecordSyncActivity");
            return;
        }
        // TransparentActivity is excluded the same way, by comparing class names.
        if (activity.getClass().getName()
                .equalsIgnoreCase(
                        TransparentActivity.class.getName())) {
            DebugUtil.d(TAG, "onDestroyedRelease activity is TransparentActivity");
            return;
        }
        // Teardown runs only when no activity task remains, so closing one of several activities
        // leaves shared components running.
        boolean isTaskEmpty = ActivityTaskUtils.isAllTaskEmpty();
        DebugUtil.d(TAG, "onActivityDestroyed isTaskEmpty is " + isTaskEmpty);
        if (isTaskEmpty) {
            if (!RecorderViewModelBridge.hasInitRecorderService()) {
                //在服务启动后释放，放到服务销毁时候释放
                DeleteSoundEffectManager.getInstance().release();
            }
            // Executor shutdown and clearing of the listener and the static instance happen under
            // the AudioPlayerManager class lock. shutdownNow is skipped when the executor is
            // already shut down, and the cleared instance field no longer refers to the old
            // player.
            synchronized (AudioPlayerManager.class) {
                if (!AudioPlayerManager.getInstance().executor.isShutdown()) {
                    AudioPlayerManager.getInstance().executor.shutdownNow();
                }
                AudioPlayerManager.getInstance().listener = null;
                AudioPlayerManager.instance = null;
            }
            MultiFileObserver.getInstance().stopWatching(true);
            CenterFileChangeObserver.INSTANCE.release();
            // Cloud sync is released through the pipeline only when supported; its return value is
            // not used afterwards.
            if (CloudSyncActions.INSTANCE.isSupported()) {
                StitchRequest.Builder builder = new StitchRequest.Builder("CloudSync", "RELEASE_CLOUD_SYNC");
                StitchRequest request = new StitchRequest(builder);
                Class componentClass = ClassResolver.resolve(request.componentName);
                ResultHolder result = new ResultHolder();
                ArrayList globalInterceptors = new ArrayList<>();
                InterceptorChain.addGlobalInterceptors(globalInterceptors);
                ArrayList interceptors = request.interceptors;
                Iterator iterator = InterceptorChain.mergeIterator(interceptors, globalInterceptors, interceptors);
                boolean intercepted = false;
                while (iterator.hasNext()) {
                    if (((Interceptor) iterator.next()).intercept(request, result)) {
                        intercepted = true;
                        break;
                    }
                }
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    Object target = null;
                    if (method == null) {
                        CommonHelper.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                    } else if (!Modifier.isStatic(method.getModifiers())
                            && (target = InstanceProvider.getInstance(request.componentName, componentClass)) == null) {
                        ErrorLog.onInstanceMissing();
                    } else {
                        try {
                            Object[] params = request.params;
                            Object value;
                            if (params != null) {
                                value = ReflectHelper.invoke(method, target, params);
                            } else {
                                value = method.invoke(target);
                            }
                            if (value instanceof Void) {
                                result.value = value;
                            }
                        } catch (IllegalAccessException e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        } catch (InvocationTargetException e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        } catch (Exception e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        }
                    }
                }
            }
            if (PlaybackActions.INSTANCE.isPlaybackEnabled()) {
                StitchRequest.Builder builder = new StitchRequest.Builder("Playback", "stopConvertService");
                // This Application is the single parameter passed to stopConvertService.
                StitchRequest request = ActionFactory.buildRequest(builder, new Object[]{this}, builder);
                Class componentClass = ClassResolver.resolve(request.componentName);
                ResultHolder result = new ResultHolder();
                ArrayList globalInterceptors = new ArrayList<>();
                InterceptorChain.addGlobalInterceptors(globalInterceptors);
                ArrayList interceptors = request.interceptors;
                Iterator iterator = InterceptorChain.mergeIterator(interceptors, globalInterceptors, interceptors);
                boolean intercepted = false;
                while (iterator.hasNext()) {
                    if (((Interceptor) iterator.next()).intercept(request, result)) {
                        intercepted = true;
                        break;
                    }
                }
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    Object target = null;
                    if (method == null) {
                        CommonHelper.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                    } else if (!Modifier.isStatic(method.getModifiers())
                            && (target = InstanceProvider.getInstance(request.componentName, componentClass)) == null) {
                        ErrorLog.onInstanceMissing();
                    } else {
                        try {
                            Object[] params = request.params;
                            Object value;
                            if (params != null) {
                                value = ReflectHelper.invoke(method, target, params);
                            } else {
                                value = method.invoke(target);
                            }
                            if (value instanceof Void) {
                                result.value = value;
                            }
                        } catch (IllegalAccessException e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        } catch (InvocationTargetException e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        } catch (Exception e) {
                            ErrorLog.logError("StitchManager", "execute", e);
                        }
                    }
                }
            }
            // Logs are flushed only when read-audio permission is held and the next permission
            // action is non-zero.
            if (PermissionUtils.hasReadAudioPermission(this) && PermissionUtils.getNextAction() != 0) {
                DebugUtil.aSyncPrintDbAndFlushLog();
            }
        }
    }
}
