// Stand-in for the vendor UI library: colour look-ups from the theme and resources.
package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

public final class COUIContextUtil {
    private COUIContextUtil() {
    }

    /** The colour of theme attribute {@code attr}, or 0 when the theme does not define it. */
    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    /** The colour of theme attribute {@code attr}, or {@code defValue} when the theme does not define it. */
    public static int getAttrColor(Context context, int attr, int defValue) {
        if (context == null) {
            return defValue;
        }
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getColor(0, defValue);
        } catch (RuntimeException e) {
            return defValue;
        } finally {
            array.recycle();
        }
    }

    /** The colour resource {@code colorRes}, resolved against the context's theme. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
