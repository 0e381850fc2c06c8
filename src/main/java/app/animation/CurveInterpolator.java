/*
 * Cubic Bezier easing whose first control-point x is 0.3 for type 1, otherwise 0.
 */
package app.animation;

import android.view.animation.PathInterpolator;

public final class CurveInterpolator extends PathInterpolator {
    public CurveInterpolator(int type) {
        super(type != 1 ? 0.0f : 0.3f, 0.0f, 0.1f, 1.0f);
    }
}
