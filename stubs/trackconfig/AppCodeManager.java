// Stand-in for the vendor statistics SDK (OplusTrack): the manager holding the app-code holder.
package trackconfig;

import trackcore.AppCodeHolder;

public final class AppCodeManager {
    public static final AppCodeHolder appCodeHolder = new AppCodeHolder();

    private AppCodeManager() {
    }
}
