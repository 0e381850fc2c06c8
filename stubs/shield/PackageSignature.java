// Stand-in for the vendor caller-verification library ("shield"): the reader of package signing
// fingerprints. No fingerprint is given out: the answer is always "".
package shield;

import android.content.Context;

public final class PackageSignature {
    private PackageSignature() {
    }

    /** Always "" (no fingerprint for the given algorithm, e.g. "SHA1", and package). */
    public static String getFingerprint(Context context, String algorithm, String packageName) {
        return "";
    }
}
