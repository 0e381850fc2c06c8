// Stand-in for the vendor UI library: the content fragment of a bottom-sheet panel (drag handle, toolbar,
// content container).
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {
    private static final int CONTENT_ID = View.generateViewId();

    private COUIToolbar toolbar;
    private View dragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        dragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(Color.LTGRAY);
        handle.setCornerRadius(2 * density);
        dragView.setBackground(handle);
        LinearLayout.LayoutParams dragParams =
                new LinearLayout.LayoutParams(Math.round(32 * density), Math.round(4 * density));
        dragParams.gravity = Gravity.CENTER_HORIZONTAL;
        dragParams.topMargin = Math.round(8 * density);
        root.addView(dragView, dragParams);

        toolbar = new COUIToolbar(context);
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /** Called once the panel's views exist; subclasses fill the toolbar and the content container. */
    public void initView(View contentView) {
    }

    /** Called when the hosting panel dialog is shown. */
    public void onShow(Boolean isShowOnFirstPanel) {
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(COUIToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** Id of the container that holds the panel's content (for child fragment transactions). */
    public int getContentResId() {
        return CONTENT_ID;
    }

    public void hideDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
        }
    }
}
