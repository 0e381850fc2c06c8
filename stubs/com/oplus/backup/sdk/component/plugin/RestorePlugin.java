// Stand-in for the vendor backup engine SDK: the base of an app's restore plug-in. The engine calls the
// steps in order (onCreate, onPreview, onPrepare, onRestore, onDestroy; onPause, onContinue and onCancel at
// any time). Backed-up files are read through descriptors handed out by getFileDescriptor, which here
// opens the path itself for reading.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public abstract class RestorePlugin {
    private static final String TAG = "RestorePlugin";

    private BREngineConfig engineConfig;
    private final OpenFiles openFiles = new OpenFiles();

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig engineConfig) {
        this.engineConfig = engineConfig;
    }

    public abstract Bundle onPreview(Bundle data);

    public abstract Bundle onPrepare(Bundle data);

    public abstract void onRestore(Bundle data);

    public abstract void onPause(Bundle data);

    public abstract void onContinue(Bundle data);

    public abstract void onCancel(Bundle data);

    public abstract Bundle onDestroy(Bundle data);

    /** The engine ends a run here, after onDestroy: the descriptors handed out are closed. */
    public void closeOpenFiles() {
        openFiles.closeAll();
    }

    public BREngineConfig getBREngineConfig() {
        return engineConfig;
    }

    /**
     * A descriptor for reading the backed-up file at path; null when it does not exist or cannot be
     * opened.
     */
    public FileDescriptor getFileDescriptor(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            openFiles.add(pfd);
            return pfd.getFileDescriptor();
        } catch (IOException e) {
            Log.e(TAG, "getFileDescriptor: cannot open " + path, e);
            return null;
        }
    }
}
