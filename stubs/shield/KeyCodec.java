// Stand-in for the vendor caller-verification library ("shield"): the decoder of certificate hashes.
// It decodes nothing and yields no bytes, so every verification built on it fails.
package shield;

public final class KeyCodec {
    private KeyCodec() {
    }

    /** Always an empty array. */
    public static byte[] decode(String encoded) {
        return new byte[0];
    }
}
