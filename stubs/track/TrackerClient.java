// Stand-in for the vendor statistics SDK (OplusTrack): the per-process tracking client.
// A client only keeps what it was created with; it records and uploads nothing.
package track;

import android.content.Context;

import java.util.HashMap;

public class TrackerClient {
    /** Clients by process name. Callers guard access with the TrackerClient class lock. */
    public static final HashMap<String, TrackerClient> clients = new HashMap<>();

    public final Context context;
    public final HostConfig hostConfig;

    public TrackerClient(Context context, HostConfig hostConfig) {
        this.context = context;
        this.hostConfig = hostConfig;
    }
}
