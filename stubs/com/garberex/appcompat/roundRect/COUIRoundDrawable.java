// Stand-in for the vendor UI library: the rounded-rectangle background drawable.
package com.garberex.appcompat.roundRect;

import android.graphics.drawable.GradientDrawable;

public class COUIRoundDrawable extends GradientDrawable {
    public COUIRoundDrawable() {
        setShape(RECTANGLE);
    }
}
