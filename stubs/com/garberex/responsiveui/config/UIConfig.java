// Stand-in for the vendor UI library: the responsive-UI configuration; callers use its screen status.
package com.garberex.responsiveui.config;

public class UIConfig {
    /** FOLD: a compact (phone-sized) window; UNFOLD: a large (unfolded or tablet) window. */
    public enum Status {
        FOLD,
        UNFOLD,
        UNKNOWN
    }
}
