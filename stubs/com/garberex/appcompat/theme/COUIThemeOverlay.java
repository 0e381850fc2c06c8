// Stand-in for the vendor UI library: applies the theme overlays (accent colours) to an activity. The host
// has no user choice of overlays; the library's default colours are added where the theme lacks them.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class COUIThemeOverlay {
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    private COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    /** Adds the library's theme colours (couiColor* attributes) that the context's theme does not set. */
    public void applyThemeOverlays(Context context) {
        if (context != null) {
            context.getTheme().applyStyle(com.support.appcompat.R.style.COUIThemeOverlay_Default, false);
        }
    }
}
