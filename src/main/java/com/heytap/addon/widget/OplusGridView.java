/*
 * View subclass that, when constructed, creates one of two platform grid views, chosen by
 * PlatformChecker.isOplus(), and exposes it through getters. The subclass adds no drawing or
 * layout of its own.
 */
package com.heytap.addon.widget;

import android.content.Context;
import android.view.View;

import platform.PlatformChecker;

public class OplusGridView extends View {
    public com.oplus.widget.OplusGridView oplusGridView;

    public com.color.widget.ColorGridView colorGridView;

    public OplusGridView(Context context) {
        // Java requires the super call first; the delegate is then built with the same context and
        // is not added to any layout here.
        super(context);
        if (PlatformChecker.isOplus()) {
            oplusGridView = new com.oplus.widget.OplusGridView(context);
        } else {
            colorGridView = new com.color.widget.ColorGridView(context);
        }
    }

    /**
     * Returns null when the platform check was true at construction.
     */
    public com.color.widget.ColorGridView getColorGridView() {
        return colorGridView;
    }

    public com.oplus.widget.OplusGridView getOplusGridView() {
        return oplusGridView;
    }
}
