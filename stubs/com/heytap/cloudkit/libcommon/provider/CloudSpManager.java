// Stand-in for the cloud SDK: its key-value store shared by the app and the sync service. Both run
// in one process here, so the values are kept in SharedPreferences and no ContentResolver is
// handed out (callers that go through the resolver then read their defaults).
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudSpManager {
    public static final class Holder {
        public static final CloudSpManager INSTANCE = new CloudSpManager();

        private Holder() {
        }
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.appContext;
        return context == null ? null : context.getSharedPreferences("cloudkit_sp", Context.MODE_PRIVATE);
    }

    public ContentResolver getContentResolver() {
        return null;
    }

    public Uri getUri() {
        Context context = AppContextHolder.appContext;
        return Uri.parse("content://" + (context == null ? "" : context.getPackageName()) + ".cloudkit.provider/public");
    }

    public String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue, CloudDataType dataType) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(dataType.getType() + "_" + key, defValue);
    }

    public void putInt(String key, int value, CloudDataType dataType) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(dataType.getType() + "_" + key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
