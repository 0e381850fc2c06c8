/*
 * Binds the three views of the loading animation layout. inflate() builds the layout without
 * attaching it, adds it to the parent itself only when asked, and then hands the root to bind().
 * The constructor casts the root to FrameLayout, so bind() needs a view whose root is a
 * FrameLayout. It then finds the animation and the tip text below that root by id.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.anim.EffectiveAnimationView;
import com.renlano.common.R;

/**
 * Binding of loading_animation_view: its root container, the loading animation and its text.
 */
public class LoadingAnimationViewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout colorLoadView;
    @NonNull
    public final EffectiveAnimationView loadingView;
    @NonNull
    public final TextView loadingTip;

    protected LoadingAnimationViewBinding(Object bindingComponent, View root) {
        // Zero local observable fields, so this binding tracks no data variables.
        super(bindingComponent, root, 0);
        this.colorLoadView = (FrameLayout) root;
        this.loadingView = root.findViewById(R.id.loadingView);
        this.loadingTip = root.findViewById(R.id.loadingTip);
    }

    @NonNull
    public static LoadingAnimationViewBinding bind(@NonNull View view) {
        return new LoadingAnimationViewBinding(null, view);
    }

    @NonNull
    public static LoadingAnimationViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The layout is inflated with a null parent check deferred: the parent only supplies
        // layout params here, and it is attached below when attachToParent is set and a parent
        // exists.
        View root = inflater.inflate(R.layout.loading_animation_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
