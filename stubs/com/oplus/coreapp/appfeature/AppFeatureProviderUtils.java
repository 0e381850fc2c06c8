// Stand-in for the vendor app-feature provider library: the content URI of the system provider that
// lists enabled app features. No such provider is installed here, so a query on it finds nothing and
// every feature reads as not supported.
package com.oplus.coreapp.appfeature;

import android.net.Uri;

public final class AppFeatureProviderUtils {
    /** The URI of the app-feature table (rows queried by "featurename=?"). */
    public static final Uri a = Uri.parse("content://com.oplus.coreapp.appfeature.provider/app_feature");

    private AppFeatureProviderUtils() {
    }
}
