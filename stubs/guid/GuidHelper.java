// Stand-in for the vendor standard-ID SDK: the GUID helper. Every identifier is empty.
package guid;

import android.content.Context;

public class GuidHelper {
    private static final GuidHelper INSTANCE = new GuidHelper();

    public static GuidHelper getInstance() {
        return INSTANCE;
    }

    /** Always "": no identifier of the given type is available. */
    public String getId(Context context, String type) {
        return "";
    }
}
