// Stand-in for the vendor UI library: applies the user's chosen theme overlays (accent colours) to an
// activity. The host has no such choice, so there are no overlays to apply.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class COUIThemeOverlay {
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    private COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    /** Applies the overlay styles chosen in the system settings to the context's theme: none here. */
    public void applyThemeOverlays(Context context) {
    }
}
