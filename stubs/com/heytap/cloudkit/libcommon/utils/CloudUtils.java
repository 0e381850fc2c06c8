// Stand-in for the cloud SDK: its small helpers (request flag, JSON, MD5 hex, null-safe strings).
package com.heytap.cloudkit.libcommon.utils;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import kv.KeyValueRecord;
import netconfig.CloudNetConfig;
import retrofit2.Retrofit;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CloudUtils {
    private static final Gson GSON = new Gson();
    private static volatile boolean sUpgradeFlag = false;

    /** Base address of the cloud. There is none: the client answers every request itself. */
    private static final String BASE_URL = "https://cloud.invalid/";
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static volatile Retrofit sRetrofit;

    private CloudUtils() {
    }

    public static void setEnableRequest(boolean enable) {
        RequestFlags.enableRequest = enable;
        RequestFlags.uploadEnabled = enable;
    }

    public static void setRequestEnabled(boolean enable) {
        setEnableRequest(enable);
    }

    public static boolean isEnableRequest() {
        return RequestFlags.enableRequest;
    }

    /** Marks that the storage-upgrade offer was asked for. */
    public static void setUpgradeFlag(boolean flag) {
        sUpgradeFlag = flag;
    }

    public static boolean getUpgradeFlag() {
        return sUpgradeFlag;
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String digestToHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String md5Hex(byte[] data) {
        try {
            return digestToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The retrofit implementation of a cloud request interface, made once per interface. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (sRetrofit == null) {
            synchronized (CloudUtils.class) {
                if (sRetrofit == null) {
                    sRetrofit = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(CloudNetConfig.getInstance().mHttpClient)
                            .addConverterFactory(CloudGsonConverterFactory.create())
                            .build();
                }
            }
        }
        return (T) SERVICES.computeIfAbsent(service, sRetrofit::create);
    }

    /** Calls a method by reflection; null when it is missing or fails. */
    public static Object invokeMethod(Object target, String name, Class<?>[] paramTypes, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, paramTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            CloudLogger.warn("CloudUtils", "invokeMethod " + name + " failed: " + e);
            return null;
        }
    }

    /** A boolean kept in the SDK's key-value table of the given data type. */
    public static boolean getBooleanValue(String key, boolean defValue, CloudDataType cloudDataType) {
        String value = CloudDataBase.getInstanceByType(cloudDataType).getKvDao().getValue(key);
        return value == null || value.isEmpty() ? defValue : Boolean.parseBoolean(value);
    }

    public static void setBooleanValue(String key, boolean value, CloudDataType cloudDataType) {
        KeyValueRecord record = new KeyValueRecord();
        record.setKey(key);
        record.value = String.valueOf(value);
        CloudDataBase.getInstanceByType(cloudDataType).getKvDao().upsert(record);
    }
}
