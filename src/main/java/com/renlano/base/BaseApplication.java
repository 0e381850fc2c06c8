/*
 * Application class that holds the process-wide instance and runs one-time startup only in the
 * main process. attachBaseContext stores the instance and, unless modules are already registered,
 * initializes them reflectively through ModuleAgentInit. onCreate then loads feature options,
 * starts a background thread for summary support, OpenID and logging setup, computes the RTL and
 * clone-system flags, and creates the AppDelegate. getAppContext and getApplication depend on
 * attachBaseContext having run first.
 */
package com.renlano.base;

import a.d_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import app.recorder.log.AppLog;

import collection.DefaultValueMap;

import com.sylelix.ostitch.generated.ModuleAgentInit;
import com.renlano.base.arms.AppDelegate;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.MultiUserUtils;
import com.renlano.base.utils.OpenIdUtils;

import component.ClassResolver;
import component.InstanceProvider;

import app.interceptor.Interceptor;

import logging.ErrorLog;

import registry.ModuleStore;

import app.stitch.StitchRequest;

import result.ResultHolder;

import service.ServiceKey;

import util.ActionFactory;
import util.InterceptorChain;
import util.Logger2;
import util.ReflectHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import summary.SummaryActions;

public class BaseApplication extends Application {
    /**
     * True unless main-process startup finds the system is a clone; stays true in other processes.
     */
    public static boolean sIsMainSystem = true;
    /**
     * Set from the default locale's layout direction during startup and again on every
     * configuration change.
     */
    public static boolean sIsRTLanguage;
    public static boolean sNeedToNormalRingMode;
    private static BaseApplication mInstance;
    private AppDelegate mAppDelegate;

    /**
     * Fails with NullPointerException if called before attachBaseContext has stored the instance.
     */
    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public static BaseApplication getApplication() {
        return mInstance;
    }

    public static void setInstance(BaseApplication baseApplication) {
        mInstance = baseApplication;
    }

    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The instance is stored before anything else, so code run during module init can already
        // reach getAppContext.
        setInstance(this);
        if (isMainProcess()) {
            Log.d("StitchManager", "init --start");
            // Modules are initialized only once, and only while nothing is registered yet
            boolean initialized;
            // Init counts as done if the flag set by an earlier init attempt is true or any class
            // provider is registered; otherwise the ServiceKey entry in ModuleStore decides.
            if (d_2.i || !ClassResolver.providers.isEmpty()) {
                initialized = true;
            } else {
                Map entries = ModuleStore.entries;
                Object entry;
                // A DefaultValueMap answers with its default value. A plain map must contain
                // ServiceKey, or NoSuchElementException propagates out of attachBaseContext.
                if (entries instanceof DefaultValueMap) {
                    entry = ((DefaultValueMap) entries).defaultValue();
                } else {
                    entry = entries.get(ServiceKey.class);
                    if (entry == null && !entries.containsKey(ServiceKey.class)) {
                        throw new NoSuchElementException("Key " + String.valueOf(ServiceKey.class)
                                + " is missing in the map.");
                    }
                }
                // A ServiceKey entry with no items means modules still need init.
                initialized = !((ModuleStore.Entry) entry).items.isEmpty();
            }
            if (initialized) {
                Log.d("StitchManager", "init already");
                return;
            }
            // Set before invoking init, so a repeated call returns early even if init fails.
            d_2.i = true;
            try {
                // Invokes the static init(Context) reflectively; any failure is logged and startup
                // continues without it.
                ModuleAgentInit.class.getMethod("init", Context.class).invoke(null, context);
            } catch (Exception e) {
                ErrorLog.logError("StitchManager", "initIncludeAutoModule", e);
            }
            Log.d("StitchManager", "-init -end");
        }
    }

    public Boolean isMainProcess() {
        try {
            // The main process is the one whose name equals the package name; any exception from
            // the lookup counts as not main.
            return Boolean.valueOf(getPackageName().equals(Application.getProcessName()));
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recomputed so the flag follows a locale change made while the app runs.
        sIsRTLanguage = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public void onCreate() {
        super.onCreate();
        // Secondary processes skip all of onCreateInit.
        if (isMainProcess().booleanValue()) {
            onCreateInit();
        }
    }

    public void onCreateInit() {
        // Options are loaded before anything else in startup runs.
        FeatureOption.loadOptions(this);
        initSdks();
        sIsRTLanguage = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        sIsMainSystem = !MultiUserUtils.isSystemClone();
        this.mAppDelegate = new AppDelegate(this);
        this.mAppDelegate.onApplicationCreate();
    }

    public void onDestroyedRelease(Activity activity) {
    }

    private void initSdks() {
        // Runs on a new thread so onCreate does not wait on summary, OpenID or logging setup;
        // these may still be in progress when the first activity starts.
        new Thread() {
            public void run() {
                // When summary is enabled, initSupportSummary is called with false through the
                // same interceptor and reflection dispatch used for component actions; failures
                // are logged and the thread moves on.
                if (SummaryActions.INSTANCE.isSummaryEnabled()) {
                    StitchRequest.Builder builder = new StitchRequest.Builder("SummaryAction", "initSupportSummary");
                    StitchRequest request = ActionFactory.build(builder, new Object[]{Boolean.FALSE}, builder);
                    Class componentClass = ClassResolver.findClass(request.componentName);
                    ResultHolder resultHolder = new ResultHolder();
                    ArrayList interceptors = new ArrayList<>();
                    InterceptorChain.prepare(interceptors);
                    ArrayList requestInterceptors = request.interceptors;
                    Iterator iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors);
                    boolean intercepted = false;
                    while (iterator.hasNext()) {
                        if (((Interceptor) iterator.next()).intercept(request, resultHolder)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (!intercepted) {
                        Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                        if (method == null) {
                            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                        } else {
                            Object instance = null;
                            if (!Modifier.isStatic(method.getModifiers())
                                    && (instance = InstanceProvider.getInstance(request.componentName, componentClass)) == null) {
                                ErrorLog.logMissingInstance();
                            } else {
                                try {
                                    Object[] params = request.params;
                                    Object value;
                                    if (params != null) {
                                        value = ReflectHelper.invokeWithArgs(method, instance, params);
                                    } else {
                                        value = method.invoke(instance);
                                    }
                                    if (value instanceof Void) {
                                        resultHolder.value = value;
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
                }
                // OpenID and logging init run whether or not summary is enabled.
                OpenIdUtils.INSTANCE.init(BaseApplication.getAppContext());
                Context appContext = BaseApplication.getAppContext();
                // Each logger is set up only if its static hook has been assigned.
                if (AppLog.config != null) {
                    AppLog.config.initLog(appContext);
                }
                if (AppLog.remoteLogger != null) {
                    AppLog.remoteLogger.H0(appContext);
                }
            }
        }.start();
    }
}
