// Stand-in for the vendor card-widget library: the provider through which the system card host drives
// the app's widget cards (layout, lifecycle, subscriptions, calls). The lifecycle callbacks do nothing
// unless the app overrides them.
package com.oplus.cardwidget.serviceLayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import java.util.List;

public abstract class AppCardWidgetProvider extends ContentProvider {

    /** The name of the layout file of the card with this widget code, "" for none. */
    public abstract String getCardLayoutName(String widgetCode);

    public void onCardCreate(Context context, String widgetCode) {
    }

    public void onCardsObserve(Context context, List<String> widgetCodes) {
    }

    public void onResume(Context context, String widgetCode) {
    }

    public void onPause(Context context, String widgetCode) {
    }

    public void subscribed(Context context, String widgetCode) {
    }

    public void unSubscribed(Context context, String widgetCode) {
    }

    /**
     * Whether the current call may be served. Only calls from this app's own process are, as there is
     * no system card host here.
     */
    protected boolean checkCallPermission() {
        return Binder.getCallingUid() == Process.myUid();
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
