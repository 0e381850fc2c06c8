/*
 * A ContentProvider that lets other processes read and write key-value settings kept in
 * CloudDataBase, and insert track records into the public database. call() routes by method name
 * to the six get/set helpers. Each helper reads the key from BUNDLE_KEY_SP_KEY, exchanges the
 * value under BUNDLE_KEY_SP_VALUE, and returns null when extras are missing. String and boolean
 * entries use the PUBLIC store, while int entries choose PRIVATE or PUBLIC from
 * BUNDLE_KEY_SP_DATA_TYPE. insert() accepts only the track URI registered in onCreate. query,
 * getType, delete and update do nothing.
 */
package com.heytap.cloudkit.libcommon.provider;

import com.heytap.cloudkit.libcommon.utils.CloudUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import store.CloudStoreType;

import kv.KeyValueRecord;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import com.heytap.cloudkit.libcommon.config.CloudAppConfig;
import config.CloudProviderUri;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

public class CloudAcrossProcDataProvider extends ContentProvider {
    private static final String TAG = "CloudAcrossProcDataProvider";

    public static final String CLOUD_SP_KEY_SHUTDOWN_SYNC = "cloudkit_key_shutdown_sync";
    public static final String CLOUD_SP_KEY_USERID = "cloud_sp_key_userid";
    public static final String CLOUD_SP_KEY_OUID = "cloudkit_key_saved_ouid";
    public static final String CLOUD_SP_KEY_GUID = "cloudkit_key_saved_guid";
    public static final String CLOUD_SP_KEY_DUID = "cloudkit_key_saved_duid";
    public static final String CLOUD_SP_KEY_RSA_PUB_KEY = "cloudkit_key_rsa_public_k";
    public static final String METHOD_SET_STRING = "setString";
    public static final String METHOD_GET_STRING = "getString";
    public static final String METHOD_SET_INT = "setInt";
    public static final String METHOD_GET_INT = "getInt";
    public static final String METHOD_SET_BOOLEAN = "setBoolean";
    public static final String METHOD_GET_BOOLEAN = "getBoolean";
    public static final String BUNDLE_KEY_SP_KEY = "bundle_key_spkey";
    public static final String BUNDLE_KEY_SP_VALUE = "bundle_key_spvalue";
    public static final String BUNDLE_KEY_SP_DATA_TYPE = "bundle_key_spdatatype";
    /**
     * UriMatcher code for the track path. insert compares the match result against it.
     */
    private static final int CLOUD_TRACK_URI_CODE = 2;

    /**
     * Built in onCreate. insert depends on it being set before any insert arrives.
     */
    private UriMatcher mUriMatcher;

    private Bundle getBoolean(Bundle extras) {
        Bundle bundle = new Bundle();
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            // Reads through CloudUtils from the PUBLIC store with a default of false, so an absent
            // key returns false.
            boolean curValue = CloudUtils.getBooleanValue(key, false, CloudDataType.PUBLIC);
            bundle.putBoolean(BUNDLE_KEY_SP_VALUE, curValue);
            CloudLogger.info(TAG, "getBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + curValue);
        } else {
            CloudLogger.error(TAG, "getBooleankeyValue: extras == null ProcessId: " + Process.myPid());
            return null;
        }
        return bundle;
    }

    private Bundle getInt(Bundle extras) {
        Bundle bundle = new Bundle();
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            String dataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
            CloudDataType dataTypeValue = CloudDataType.PRIVATE;
            // PRIVATE is chosen only when the passed string equals PRIVATE's getType(). Any other
            // value, including a null or missing data type, which simply fails the equals, selects
            // PUBLIC.
            dataTypeValue = dataTypeValue.getType().equals(dataType) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;
            String curValue = CloudDataBase.getInstanceByType(dataTypeValue).getKvDao().getValue(key);
            // Values are stored as strings, and a null or empty value becomes 0. For example, "42"
            // becomes 42.
            int curIntValue = TextUtils.isEmpty(curValue) ? 0 : Integer.valueOf(curValue);
            bundle.putInt(BUNDLE_KEY_SP_VALUE, curIntValue);
            CloudLogger.info(TAG, "getIntkeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + curIntValue + " " + dataType);
        } else {
            CloudLogger.error(TAG, "getIntkeyValue: extras == null  ProcessId: " + Process.myPid());
            return null;
        }
        return bundle;
    }

    private Bundle getString(Bundle extras) {
        Bundle bundle = new Bundle();
        String value;
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            // Reads from the PUBLIC store. An absent key yields a null value, which is put into
            // the bundle as null.
            value = CloudDataBase.getInstanceByType(CloudDataType.PUBLIC).getKvDao().getValue(key);
            bundle.putString(BUNDLE_KEY_SP_VALUE, value);
            // The RSA public key value is kept out of the log, unlike every other key.
            if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
                CloudLogger.info(TAG, "getCloudKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
            }
        } else {
            CloudLogger.error(TAG, "getString extras == null");
            return null;
        }
        return bundle;
    }

    private Bundle setBoolean(Bundle extras) {
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            // A value missing from extras reads as false, because of Bundle.getBoolean's default.
            boolean value = extras.getBoolean(BUNDLE_KEY_SP_VALUE);
            CloudUtils.setBooleanValue(key, value, CloudDataType.PUBLIC);
            CloudLogger.info(TAG, "setBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
        } else {
            CloudLogger.error(TAG, "setBooleankeyValue extras == null");
            return null;
        }
        // Setters return an empty Bundle on success and null when extras are absent, so a caller
        // can tell the two cases apart.
        return new Bundle();
    }

    private Bundle setInt(Bundle extras) {
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            // A value missing from extras reads as 0.
            int intValue = extras.getInt(BUNDLE_KEY_SP_VALUE);
            String dataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
            CloudDataType dataTypeValue = CloudDataType.PRIVATE;
            dataTypeValue = dataTypeValue.getType().equals(dataType) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;
            // The int is stored as its decimal string, which getInt parses back. upsert replaces
            // any existing record with the same key.
            String value = String.valueOf(intValue);
            KeyValueRecord keyValueRecord = new KeyValueRecord();
            keyValueRecord.setKey(key);
            keyValueRecord.value = value;
            CloudDataBase.getInstanceByType(dataTypeValue).getKvDao().upsert(keyValueRecord);
            CloudLogger.info(TAG, "setIntKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + intValue + ",, " + dataType);
        } else {
            CloudLogger.error(TAG, "setInt extras == null");
            return null;
        }
        return new Bundle();
    }


    private Bundle setString(Bundle extras) {
        if (null != extras) {
            String key = extras.getString(BUNDLE_KEY_SP_KEY);
            String value = extras.getString(BUNDLE_KEY_SP_VALUE);
            // Writes to the PUBLIC database, the same store getString reads.
            CloudDataBase privateDataBase = CloudDataBase.getInstanceByType(CloudDataType.PUBLIC);
            KeyValueRecord keyValueRecord = new KeyValueRecord();
            keyValueRecord.setKey(key);
            keyValueRecord.value = value;
            privateDataBase.getKvDao().upsert(keyValueRecord);
            if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
                CloudLogger.info(TAG, "setStringKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
            }
        } else {
            CloudLogger.error(TAG, "setStringKeyValue extras == null");
            return null;
        }
        return new Bundle();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        CloudLogger.info(TAG, "CloudAcrossProcDataProvider: , ProcessId: " + Process.myPid() + ", method:" + method);
        if (METHOD_SET_STRING.equals(method)) {
            return setString(extras);
        } else if (METHOD_GET_STRING.equals(method)) {
            return getString(extras);
        } else if (METHOD_GET_BOOLEAN.equals(method)) {
            return getBoolean(extras);
        } else if (METHOD_SET_BOOLEAN.equals(method)) {
            return setBoolean(extras);
        } else if (METHOD_SET_INT.equals(method)) {
            return setInt(extras);
        } else if (METHOD_GET_INT.equals(method)) {
            return getInt(extras);
        }
        // Unrecognized method names fall through to the base ContentProvider.call.
        return super.call(method, arg, extras);
    }

    private Uri insertTrack(ContentValues values) {
        // Null values produce no row and a null result.
        if (null == values) return null;

        CloudTrackEntity model = CloudTrackEntity.parseContentValue(values);

        // The cast expects getInstance(PUBLIC) to return a CloudPublicBase.
        CloudPublicBase publicBase = (CloudPublicBase) CloudDataBase.getInstance(CloudStoreType.PUBLIC);
        long rowId = publicBase.getTrackDao().insert(model);
        // Only a positive row id counts as success. For example, row id 7 returns the base URI
        // with "7" appended, and any other id returns null.
        if (rowId > 0) {
            CloudLogger.debug(TAG, "insert track success row id = " + rowId);
            return Uri.withAppendedPath(CloudProviderUri.getBaseUri(), String.valueOf(rowId));
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Publishes the provider's Context to AppContextHolder as soon as the provider is created.
        AppContextHolder.appContext = this.getContext();
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String providerAuthority = CloudProviderUri.getBaseUri().getAuthority();
        // Only this path under the base URI's authority maps to CLOUD_TRACK_URI_CODE. Every other
        // URI is NO_MATCH, so insert ignores it.
        mUriMatcher.addURI(providerAuthority, "/public/CloudTrackEntity", CLOUD_TRACK_URI_CODE);
        CloudLogger.info(TAG, "CloudAcrossProcDataProvider onCreate: ProcessId:" + Process.myPid());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Cursor queries are not served; data is read through call() instead.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        CloudLogger.debug(TAG, "insert uri = " + uri);
        // Returns null for any URI other than the track path.
        int match = mUriMatcher.match(uri);
        if (match == CLOUD_TRACK_URI_CODE) {
            Uri result = insertTrack(values);
            return result;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, so the result is always zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated, so the result is always zero rows.
        return 0;
    }
}
