package app.playback;

import android.view.View;

/**
 * Binding of the layout included in the playback page's binding slot 1: it keeps the included
 * root.
 */
public final class IncludedLayoutBinding {
    public final View root;

    private IncludedLayoutBinding(View root) {
        this.root = root;
    }

    public static IncludedLayoutBinding bind(View view) {
        return new IncludedLayoutBinding(view);
    }
}
