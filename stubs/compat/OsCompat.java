// Stand-in for the vendor OS compatibility SDK: tells the newer vendor OS line from the older one.
// The host runs neither, and answers as the older line.
package compat;

public final class OsCompat {
    private OsCompat() {
    }

    public static boolean isOplusOs() {
        return false;
    }
}
