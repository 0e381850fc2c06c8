// Stand-in for the vendor OS performance service client (oiface). No such service exists here: no task
// is ever bound, and every request answers false.
package com.oplus.oiface;

public class OifaceManager {
    private static final OifaceManager INSTANCE = new OifaceManager();

    private OifaceManager() {
    }

    public static OifaceManager getInstance(String packageName) {
        return INSTANCE;
    }

    /** Always false: the thread tid is not bound to the given scheduling type. */
    public boolean bindGameTask(int type, int tid) {
        return false;
    }
}
