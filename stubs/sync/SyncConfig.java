// Stand-in for the cloud SDK: the sync service's configuration set by initCloud.
package sync;

public final class SyncConfig {
    public static volatile String appId = "";

    private SyncConfig() {
    }
}
