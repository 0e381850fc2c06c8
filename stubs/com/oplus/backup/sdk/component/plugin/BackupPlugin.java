// Stand-in for the vendor backup engine SDK: the base of an app's backup plug-in. The engine calls the
// steps in order (onCreate, onPreview, onPrepare, onBackup, onDestroy; onPause, onContinue and onCancel at
// any time). Files are written through descriptors handed out by getFileDescriptor, which here opens the
// path itself (creating its folders).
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

public abstract class BackupPlugin {
    private static final String TAG = "BackupPlugin";

    private BREngineConfig engineConfig;
    private BRPluginHandler pluginHandler;
    private final OpenFiles openFiles = new OpenFiles();

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig engineConfig) {
        this.engineConfig = engineConfig;
        this.pluginHandler = pluginHandler;
    }

    public abstract Bundle onPreview(Bundle data);

    public abstract Bundle onPrepare(Bundle data);

    public abstract void onBackup(Bundle data);

    public abstract void onPause(Bundle data);

    public abstract void onContinue(Bundle data);

    public abstract void onCancel(Bundle data);

    public abstract Bundle onDestroy(Bundle data);

    /** The engine ends a run here, after onDestroy: the descriptors handed out are closed. */
    public void closeOpenFiles() {
        openFiles.closeAll();
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public BREngineConfig getBREngineConfig() {
        return engineConfig;
    }

    /**
     * A descriptor for writing the file at path, created or emptied; null when it cannot be opened.
     */
    public FileDescriptor getFileDescriptor(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "getFileDescriptor: cannot create " + parent);
            return null;
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
            openFiles.add(pfd);
            return pfd.getFileDescriptor();
        } catch (IOException e) {
            Log.e(TAG, "getFileDescriptor: cannot open " + path, e);
            return null;
        }
    }
}
