// Stand-in for the vendor card SDK ("seedling"): the provider through which the system card host drives
// the app's cards. The host calls the card callbacks below; each does nothing unless the app overrides it.
package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import java.util.List;

public abstract class SeedlingCardWidgetProvider extends ContentProvider {

    public void onCardCreate(Context context, SeedlingCard card) {
    }

    public void onCardObserve(Context context, String serviceId, List<SeedlingCard> cards) {
    }

    public void onDestroy(Context context, SeedlingCard card) {
    }

    public void onShow(Context context, SeedlingCard card) {
    }

    public void onHide(Context context, SeedlingCard card) {
    }

    public void onSubscribed(Context context, SeedlingCard card) {
    }

    public void onUnSubscribed(Context context, SeedlingCard card) {
    }

    public void onSizeChanged(Context context, SeedlingCard card, int oldSize, int newSize) {
    }

    public void onUpdateData(Context context, SeedlingCard card, Bundle data) {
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
