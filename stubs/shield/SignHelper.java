// Stand-in for the vendor caller-verification library ("shield"): byte helpers, the list of trusted
// certificates and signature checks. The certificate list is empty and no signature verifies.
package shield;

import java.security.Signature;
import java.util.Collections;
import java.util.List;

public final class SignHelper {
    private SignHelper() {
    }

    /** One trusted certificate: its status ("OK" when usable) and its data. */
    public static final class Cert {
        public final String status;
        public final String data;

        public Cert(String status, String data) {
            this.status = status;
            this.data = data;
        }
    }

    /** Reads four bytes, least significant first, as an int. */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xff)
                | (bytes[1] & 0xff) << 8
                | (bytes[2] & 0xff) << 16
                | (bytes[3] & 0xff) << 24;
    }

    /** The last four bytes of the array. */
    public static byte[] tailBytes(byte[] bytes) {
        byte[] tail = new byte[4];
        System.arraycopy(bytes, bytes.length - 4, tail, 0, 4);
        return tail;
    }

    /** Always empty: no certificate is trusted. */
    public static List<Cert> getCertList() {
        return Collections.emptyList();
    }

    /** Always false. */
    public static boolean verify(String certData, Signature signature, byte[] signedData, byte[] sign) {
        return false;
    }
}
