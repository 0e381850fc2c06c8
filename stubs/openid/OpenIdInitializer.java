// Stand-in for the vendor open-ID SDK: its initializer. Initialising does nothing.
package openid;

import android.content.Context;

public class OpenIdInitializer {
    public static final class Holder {
        public static final OpenIdInitializer INSTANCE = new OpenIdInitializer();

        private Holder() {
        }
    }

    public void init(Context context) {
    }
}
