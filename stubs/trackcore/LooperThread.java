// Stand-in for the vendor statistics SDK (OplusTrack): its worker thread's loop state (never started here).
package trackcore;

public final class LooperThread {
    /** 0: the SDK thread has not been started. */
    public static int loopState = 0;

    private LooperThread() {
    }
}
