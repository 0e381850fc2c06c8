/*
 * Forwards a caller's CloudSpeedListener and speed-limit settings to the speed dispatcher of the
 * limit-IO OkHttpClient held by CloudNetConfig. Every dispatcher method is reached by name through
 * CloudUtils.invokeMethod instead of a direct call. Each public method looks up the dispatcher
 * again through getSpeedDispatcherInstance and does nothing when the client or the dispatcher is
 * missing. Registration wraps the caller's listener in a dynamic proxy that implements
 * SpeedListener, and the proxy's handler passes the two speed callbacks on to that listener.
 */
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import com.heytap.cloudkit.libcommon.utils.CloudUtils;

import logging.ErrorLog;

import androidx.annotation.Keep;

import com.heytap.common.iinterface.SpeedListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import netconfig.CloudNetConfig;

import okhttp3.OkHttpClient;

@Keep
public class CloudTapHttpSpeedCompat {
    private static final String TAG = "CloudTapHttpSpeedCompat";

    @Keep
    public static class CloudTapHttpSpeedCompatHolder {
        /**
         * Holder idiom: the shared instance is built when this class is first initialized, which
         * happens on the first getInstance call, and JVM class initialization makes that happen
         * once.
         */
        private static final CloudTapHttpSpeedCompat cloudTapHttpSpeedCompat = new CloudTapHttpSpeedCompat();

        private CloudTapHttpSpeedCompatHolder() {
        }
    }

    /**
     * 传递调度事件
     *
     * @param listener 外部传递
     * @param method   方法
     * @param objects  参数
     */
    private Object dispatchSpeedListener(CloudSpeedListener listener, Method method, Object[] objects) {
        //1. downSpeedCallback
        if ("downSpeedCallback".equals(method.getName())) {
            // Both arguments are unboxed as doubles and passed on in the same order. A method with
            // any other name is ignored, and the handler returns null.
            listener.downSpeedCallback((double) objects[0], (double) objects[1]);
        }
        //2. upSpeedCallback
        else if ("upSpeedCallback".equals(method.getName())) {
            listener.upSpeedCallback((double) objects[0], (double) objects[1]);
        }
        return null;
    }

    /**
     * Reads the client field again on every call instead of caching it, so a client replaced in
     * CloudNetConfig is picked up. It returns null when the client is null or when the reflective
     * getSpeedDispatcher call yields null, and every caller treats null as nothing to do.
     */
    private Object getSpeedDispatcherInstance() {
        // 获取 CloudOkHttpClient的单例
        OkHttpClient mLimitIOHttpClient = CloudNetConfig.getInstance().mLimitIOHttpClient;
        if (mLimitIOHttpClient == null) {
            CloudLogger.warn(TAG, "getSpeedDispatcherInstance limitIOHttpClient null");
            return null;
        }

        Object speedDispatcherObj = CloudUtils.invokeMethod(mLimitIOHttpClient, "getSpeedDispatcher", new Class[]{}, null);
        if (speedDispatcherObj == null) {
            CloudLogger.error(TAG, "getSpeedDispatcherInstance limitIOHttpClient.getSpeedDispatcher() == null");
            return null;
        }
        return speedDispatcherObj;
    }

    public final void unregisterSpeedListener() {
        Object speedDispatcher = getSpeedDispatcherInstance();
        if (speedDispatcher != null) {
            // The empty parameter-type array selects the no-argument unregisterSpeedListener, so
            // no listener is passed.
            CloudUtils.invokeMethod(speedDispatcher, "unregisterSpeedListener", new Class[]{}, null);
        }
    }

    /**
     * This method is intended for public registration of speed listeners.
     */
    @SuppressWarnings("unchecked")
    public final boolean registerSpeedListener(CloudSpeedListener speedListener, int speedStandard, TimeUnit unit) {
        // Stays null unless the dispatcher call returns a value. The last line maps null to false.
        Boolean returnResult = null;
        try {
            InvocationHandler handler = (proxy, method, objects) -> {
                CloudLogger.debug(TAG, "invoke method:" + method);
                return dispatchSpeedListener(speedListener, method, objects);
            };
            // 使用动态代理方式
            Object proxySpeedListener = Proxy.newProxyInstance(CloudTapHttpSpeedCompat.class.getClassLoader(), new Class[]{SpeedListener.class}, handler);
            // 获取 SpeedDispatcher的实例
            Object speedDispatcher = getSpeedDispatcherInstance();
            if (speedDispatcher != null) {
                Object result = CloudUtils.invokeMethod(speedDispatcher, "registerSpeedListener",
                        new Class[]{SpeedListener.class, int.class, TimeUnit.class}, new Object[]{
                                proxySpeedListener, speedStandard, unit
                        });
                if (result != null) {
                    // The cast expects the dispatcher method to return a Boolean. A
                    // ClassCastException from it is caught below.
                    returnResult = (Boolean) result;
                }
                CloudLogger.info(TAG, "registerSpeedListener returnResult:" + returnResult);
            }
        } catch (Exception e) {
            ErrorLog.logException(TAG, "exception ", e);
        }
        // For example, a missing dispatcher gives false, and Boolean.TRUE from the reflective call
        // gives true.
        return returnResult != null && returnResult;
    }

    /**
     * This method is intended for public set down speed limit.
     */
    public final void setDownSpeedLimit(double speedLimit) {
        // The value is boxed into the argument array, while double.class makes the lookup target
        // the primitive-parameter method. Any result is discarded, and the call is a silent no-op
        // when no dispatcher exists.
        Class[] paramsTypeArr = new Class[]{double.class};
        Object[] paramsObjArr = new Object[]{speedLimit};
        Object speedDispatcher = getSpeedDispatcherInstance();
        if (speedDispatcher != null) {
            CloudUtils.invokeMethod(speedDispatcher, "setDownSpeedLimit", paramsTypeArr, paramsObjArr);
        }
    }

    /**
     * This method is intended for public set up speed limit.
     */
    public final void setUpSpeedLimit(double speedLimit) {
        Class[] paramsTypeArr = new Class[]{double.class};
        Object[] paramsObjArr = new Object[]{speedLimit};
        Object speedDispatcher = getSpeedDispatcherInstance();
        if (speedDispatcher != null) {
            CloudUtils.invokeMethod(speedDispatcher, "setUpSpeedLimit", paramsTypeArr, paramsObjArr);
        }
    }

    /**
     * This method is intended for public set up speed upper bound.
     */
    public final void setUpSpeedUpperBound(long speedLimit) {
        // Same pattern as the double setters, but long.class selects the long-parameter method.
        Class[] paramsTypeArr = new Class[]{long.class};
        Object[] paramsObjArr = new Object[]{speedLimit};
        Object speedDispatcher = getSpeedDispatcherInstance();
        if (speedDispatcher != null) {
            CloudUtils.invokeMethod(speedDispatcher, "setUpSpeedUpperBound", paramsTypeArr, paramsObjArr);
        }
    }

    /**
     * This method is intended for public set down speed upper bound.
     */
    public final void setDownSpeedUpperBound(long speedLimit) {
        Class[] paramsTypeArr = new Class[]{long.class};
        Object[] paramsObjArr = new Object[]{speedLimit};
        Object speedDispatcher = getSpeedDispatcherInstance();
        if (speedDispatcher != null) {
            CloudUtils.invokeMethod(speedDispatcher, "setDownSpeedUpperBound", paramsTypeArr, paramsObjArr);
        }
    }


    public static CloudTapHttpSpeedCompat getInstance() {
        return CloudTapHttpSpeedCompatHolder.cloudTapHttpSpeedCompat;
    }
}
