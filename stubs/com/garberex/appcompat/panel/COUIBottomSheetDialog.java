// Stand-in for the vendor UI library: the bottom-sheet panel dialog.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    private ColorStateList panelBackgroundTint;

    public COUIBottomSheetDialog(Context context) {
        super(context);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Dismisses the panel; {@code withAnimation} chooses whether the sheet slides out first. */
    public void dismiss(boolean withAnimation) {
        setDismissWithAnimation(withAnimation);
        dismiss();
    }

    /** Tints the panel's background with the given colour. */
    public void setPanelBackgroundTintColor(int color) {
        panelBackgroundTint = ColorStateList.valueOf(color);
        applyPanelBackgroundTint();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyPanelBackgroundTint();
    }

    private void applyPanelBackgroundTint() {
        if (panelBackgroundTint == null) {
            return;
        }
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            ViewCompat.setBackgroundTintList(sheet, panelBackgroundTint);
        }
    }
}
