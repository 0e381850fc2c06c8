// Stand-in for the vendor statistics SDK (OplusTrack): the process-name helper used when its client is set up.
package process;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ProcessNameProvider {
    /** Process names by application, filled by the caller. */
    public static final Map<Application, String> processNames = new HashMap<>();

    private ProcessNameProvider() {
    }

    /**
     * The name of the current process; the package name when the platform gives none.
     */
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        return name;
    }
}
