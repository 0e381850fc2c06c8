// Stand-in for the vendor statistics SDK (OplusTrack): its registry of app codes by package (none is registered here).
package config;

import java.util.HashMap;

public final class AppCodeRegistry {
    public static final HashMap<String, String> appCodes = new HashMap<>();

    private AppCodeRegistry() {
    }
}
