// Stand-in for the vendor backup engine SDK: the engine-side handle given to a plug-in when it is created.
// A plug-in reports its progress through it; this stand-in only logs the report.
package com.oplus.backup.sdk.component;

import android.os.Bundle;
import android.util.Log;

public class BRPluginHandler {
    public BRPluginHandler() {
    }

    public void updateProgress(Bundle progress) {
        Log.d("BRPluginHandler", "updateProgress " + progress);
    }
}
