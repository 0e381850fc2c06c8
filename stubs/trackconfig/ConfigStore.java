// Stand-in for the vendor statistics SDK (OplusTrack): its store of loaded configurations (always empty here).
package trackconfig;

import java.util.HashMap;

public final class ConfigStore {
    public static final HashMap<String, Object> configMap = new HashMap<>();

    private ConfigStore() {
    }
}
