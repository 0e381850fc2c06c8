package app.playback;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.tabs.TabLayout;
import com.renlano.common.databinding.LoadingAnimationViewBinding;

/**
 * Holds the tabs screen's views plus two nested bindings, one for the toolbar and one for the
 * loading view.
 */
public abstract class TabsLayoutBinding extends ViewDataBinding {
    public static final int bindingCount = 0;
    public final ConstraintLayout contentLayout;
    public final RelativeLayout rootLayout;
    public final ToolbarBinding toolbarBinding;
    public final COUIToolbar toolbar;
    public final TabLayout tabLayout;
    public final LoadingAnimationViewBinding loadingView;
    public final ViewPager2 viewPager;

    /**
     * Parameters are not in field order: the COUIToolbar comes after the TabLayout.
     */
    public TabsLayoutBinding(Object obj, View view, RelativeLayout relativeLayout, ToolbarBinding toolbarBinding, LoadingAnimationViewBinding loadingAnimationViewBinding, ConstraintLayout constraintLayout, TabLayout tabLayout, COUIToolbar cOUIToolbar, ViewPager2 viewPager2) {
        // The final 0 means this binding observes no local fields.
        super(obj, view, 0);
        this.rootLayout = relativeLayout;
        this.toolbarBinding = toolbarBinding;
        this.loadingView = loadingAnimationViewBinding;
        this.contentLayout = constraintLayout;
        this.tabLayout = tabLayout;
        this.toolbar = cOUIToolbar;
        this.viewPager = viewPager2;
    }
}
