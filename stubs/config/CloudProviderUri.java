// Stand-in for the cloud SDK: the address of its cross-process data provider
// (CloudAcrossProcDataProvider, authority "<package>.cloudkit.provider").
package config;

import android.content.Context;
import android.net.Uri;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

public final class CloudProviderUri {
    private CloudProviderUri() {
    }

    public static Uri getBaseUri() {
        Context context = AppContextHolder.appContext;
        return Uri.parse("content://" + (context == null ? "" : context.getPackageName()) + ".cloudkit.provider/public");
    }
}
