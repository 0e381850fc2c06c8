// Stand-in for the vendor open-ID SDK: the helper that reads identifiers. Every identifier is empty.
package openid;

import android.content.Context;

public class OpenIdHelper {
    private static final OpenIdHelper INSTANCE = new OpenIdHelper();

    public static OpenIdHelper getInstance() {
        return INSTANCE;
    }

    /** Always "": no identifier of the given type (e.g. "GUID", "OUID") is available. */
    public String getId(Context context, String type) {
        return "";
    }
}
