// Stand-in for the vendor backup engine SDK: the engine-side handle given to a plug-in when it is created.
// The app does not call it.
package com.oplus.backup.sdk.component;

public class BRPluginHandler {
    public BRPluginHandler() {
    }
}
