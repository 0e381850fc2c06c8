// Stand-in for the vendor standard-ID SDK: the GUID initializer. Initialising does nothing.
package guid;

import android.content.Context;

public class GuidInitializer {
    public static final class Holder {
        public static final GuidInitializer INSTANCE = new GuidInitializer();

        private Holder() {
        }
    }

    public void init(Context context) {
    }
}
