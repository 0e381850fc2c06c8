// Stand-in for the vendor statistics SDK (OplusTrack): the activity lifecycle tracker the app registers
// with its Application. It records nothing; every callback is a no-op.
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /** Set by the caller, under this object's lock, once the tracker is registered. */
    public boolean registered;

    public static final class Holder {
        public static final LifecycleTracker INSTANCE = new LifecycleTracker();

        private Holder() {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
