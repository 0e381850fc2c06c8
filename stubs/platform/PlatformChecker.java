// Stand-in for the vendor add-on SDK: tells which generation of the vendor platform API the device
// has. This build stands in for the current one (com.oplus.*).
package platform;

public final class PlatformChecker {
    private PlatformChecker() {
    }

    public static boolean isOplus() {
        return true;
    }
}
