// Stand-in for the vendor card SDK ("seedling"): the provider that receives card events from the system
// card host (button calls through call(), card creation errors, service close).
package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.pantanal.seedling.bean.CardCreateErrorBean;

public abstract class SeedlingCardEventProvider extends ContentProvider {

    public void onCardCreateErrorInfo(CardCreateErrorBean cardErrorInfo) {
    }

    public void onServiceClose(String serviceId, String reason) {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
