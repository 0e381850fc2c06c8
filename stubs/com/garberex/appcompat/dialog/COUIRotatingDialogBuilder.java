// Stand-in for the vendor UI library: the "loading" dialog builder (a spinning progress indicator under a title).
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Builds a dialog titled as given, showing an indeterminate ProgressBar centred in a 16dp-padded
 * frame.
 */
public class COUIRotatingDialogBuilder extends COUIAlertDialogBuilder {

    public COUIRotatingDialogBuilder(Context context, String title) {
        super(context);
        setTitle(title);
        Context dialogContext = getContext();
        int padding = Math.round(16 * dialogContext.getResources().getDisplayMetrics().density);
        FrameLayout content = new FrameLayout(dialogContext);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(dialogContext);
        progress.setIndeterminate(true);
        content.addView(progress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setView(content);
    }
}
