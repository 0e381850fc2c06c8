package app.playback;

import android.view.View;

/**
 * Binding of the playback screen's included toolbar layout: it keeps the included root.
 */
public final class ToolbarBinding {
    public final View root;

    private ToolbarBinding(View root) {
        this.root = root;
    }

    public static ToolbarBinding bind(View view) {
        return new ToolbarBinding(view);
    }
}
