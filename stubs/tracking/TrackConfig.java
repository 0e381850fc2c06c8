// Stand-in for the vendor statistics SDK (OplusTrack): the tracking configuration type.
// Nothing is tracked here; the object only exists so that the app's set-up code has a value to hold.
package tracking;

public class TrackConfig {
    public TrackConfig() {
    }
}
