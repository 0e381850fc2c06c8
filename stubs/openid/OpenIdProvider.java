// Stand-in for the vendor open-ID SDK: the provider of device identifiers. No identity service exists
// here, so every identifier is empty.
package openid;

import android.content.Context;

public class OpenIdProvider {
    private static final OpenIdProvider INSTANCE = new OpenIdProvider();

    /** Set by the caller to say whether the open-ID service is installed. */
    public volatile boolean useOpenIdService;

    public static OpenIdProvider getInstance() {
        return INSTANCE;
    }

    /** Always "": no identifier of the given type (e.g. "DUID", "OUID") is available. */
    public String getId(Context context, String type) {
        return "";
    }
}
