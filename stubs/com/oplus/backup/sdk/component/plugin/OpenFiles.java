// Stand-in for the vendor backup engine SDK: the descriptors handed out to a plug-in during a run,
// kept open for its reads and writes until the run ends.
package com.oplus.backup.sdk.component.plugin;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class OpenFiles {
    private final List<ParcelFileDescriptor> files = new ArrayList<>();

    synchronized void add(ParcelFileDescriptor pfd) {
        files.add(pfd);
    }

    synchronized void closeAll() {
        for (ParcelFileDescriptor pfd : files) {
            try {
                pfd.close();
            } catch (IOException e) {
                Log.e("OpenFiles", "close", e);
            }
        }
        files.clear();
    }
}
