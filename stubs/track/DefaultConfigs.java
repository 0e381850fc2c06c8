// Stand-in for the vendor statistics SDK (OplusTrack): the holder of its default tracking configuration.
package track;

import tracking.TrackConfig;

public final class DefaultConfigs {
    public static final TrackConfig DEFAULT = new TrackConfig();

    private DefaultConfigs() {
    }
}
