// Stand-in for the vendor UI library: caps the system font scale per text level so large fonts do not
// break layouts.
package com.garberex.appcompat.textutil;

import android.util.TypedValue;
import android.widget.TextView;

public final class COUIChangeTextUtil {
    /** Largest font scale allowed for text levels 1..5 (smaller levels are for tighter layouts). */
    private static final float[] MAX_SCALE = {1.0f, 1.15f, 1.3f, 1.45f, 1.65f};

    private COUIChangeTextUtil() {
    }

    /**
     * {@code textSize} is a size in px already scaled by {@code fontScale} (an sp dimension); the result is
     * the same size with the font scale capped at the level's maximum.
     */
    public static float getSuitableFontSize(float textSize, float fontScale, int level) {
        if (fontScale <= 0f) {
            return textSize;
        }
        float cap = MAX_SCALE[Math.max(0, Math.min(MAX_SCALE.length - 1, level - 1))];
        if (fontScale <= cap) {
            return textSize;
        }
        return textSize / fontScale * cap;
    }

    /** Applies {@link #getSuitableFontSize} to the text view's current size. */
    public static void adaptFontSize(TextView textView, int level) {
        if (textView == null) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getSuitableFontSize(textView.getTextSize(), fontScale, level));
    }
}
