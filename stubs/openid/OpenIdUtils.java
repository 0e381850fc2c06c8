// Stand-in for the vendor open-ID SDK: its package checks and string decoding.
// No package counts as trusted, and encoded strings are not decoded: decode hands its argument back.
package openid;

import android.content.Context;

public final class OpenIdUtils {
    private OpenIdUtils() {
    }

    /** Always false: no installed package is trusted as an identity service. */
    public static boolean isTrustedPackage(Context context, String packageName) {
        return false;
    }

    /** Decodes nothing; returns the argument unchanged. */
    public static String decode(String encoded) {
        return encoded;
    }
}
