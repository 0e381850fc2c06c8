// Stand-in for the vendor standard-ID SDK: the provider of device identifiers. Every identifier is empty.
package stdid;

import android.content.Context;

public class StdIdProvider {
    private static final StdIdProvider INSTANCE = new StdIdProvider();

    public static StdIdProvider getInstance() {
        return INSTANCE;
    }

    /** Always "": no identifier of the given type (e.g. "DUID") is available. */
    public String getId(Context context, String type) {
        return "";
    }
}
