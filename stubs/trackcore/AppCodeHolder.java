// Stand-in for the vendor statistics SDK (OplusTrack): the holder of the app code (none is set here).
package trackcore;

public class AppCodeHolder {
    public AppCodeHolder() {
    }
}
