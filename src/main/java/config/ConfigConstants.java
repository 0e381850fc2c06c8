/*
 * Holds one integer constant, BASE_VALUE, which is set to zero in a static initializer that also
 * decodes a Base64 string as UTF-8.
 */
package config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class ConfigConstants {
    public static final int BASE_VALUE;

    static {
        BASE_VALUE = 0;
        // The decoded value is discarded.
        new String(Base64.decode("Y29tLm5lYXJtZS5zdGF0aXN0aWNzLnJvbQ==", Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
