/*
 * Binds the tabs screen. The static bind method maps the view tree into 9 slots by id. It then
 * builds the three nested bindings from slots 2, 3 and 8, and passes them to the constructor
 * together with the plain views. The constructor only stores its arguments; it does not tag the
 * view or request a bind.
 */
package app.playback;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.tabs.TabLayout;
import com.renlano.common.databinding.LoadingAnimationViewBinding;
import com.renlano.playback.R;

/**
 * Holds the tabs screen's views plus three nested bindings: the toolbar, the loading view and
 * the button panel.
 */
public class TabsLayoutBinding extends ViewDataBinding {
    public static final int bindingCount = 0;
    // Maps view ids of fragment_playback_container to their index in the bound views array; index 0
    // is the root and index 1 the view tagged binding_1.
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public final ConstraintLayout contentLayout;
    public final RelativeLayout rootLayout;
    public final ToolbarBinding toolbarBinding;
    public final COUIToolbar toolbar;
    public final TabLayout tabLayout;
    public final LoadingAnimationViewBinding loadingView;
    public final ViewPager2 viewPager;
    public final FrameLayout body;
    public final ButtonPanelBinding buttonPanel;

    static {
        // Slot 2 is the app bar layout, which the toolbar binding wraps, while the toolbar view
        // itself is slot 5.
        viewIdMap.put(R.id.appbar_layout, 2);
        viewIdMap.put(R.id.color_load_view, 3);
        viewIdMap.put(R.id.tab_layout, 4);
        viewIdMap.put(R.id.toolbar, 5);
        viewIdMap.put(R.id.viewpager, 6);
        viewIdMap.put(R.id.body, 7);
        viewIdMap.put(R.id.buttonPanel, 8);
    }

    /**
     * The order of the arguments must match bind: the root layout comes from slot 0 and the
     * content layout from slot 1.
     */
    public TabsLayoutBinding(Object obj, View view, RelativeLayout relativeLayout, ToolbarBinding toolbarBinding, LoadingAnimationViewBinding loadingAnimationViewBinding, ConstraintLayout constraintLayout, TabLayout tabLayout, COUIToolbar cOUIToolbar, ViewPager2 viewPager2, FrameLayout body, ButtonPanelBinding buttonPanel) {
        super(obj, view, 0);
        this.rootLayout = relativeLayout;
        this.toolbarBinding = toolbarBinding;
        this.loadingView = loadingAnimationViewBinding;
        this.contentLayout = constraintLayout;
        this.tabLayout = tabLayout;
        this.toolbar = cOUIToolbar;
        this.viewPager = viewPager2;
        this.body = body;
        this.buttonPanel = buttonPanel;
    }

    public static TabsLayoutBinding bind(View view) {
        // 9 slots cover indices 0 through 8, and no binding component is passed.
        Object[] os = mapBindings(null, view, 9, null, viewIdMap);
        // The nested bind calls run before this binding exists, so every nested binding is built
        // from the views that mapBindings found.
        return new TabsLayoutBinding(null, view, (RelativeLayout) os[0], ToolbarBinding.bind((View) os[2]), LoadingAnimationViewBinding.bind((View) os[3]), (ConstraintLayout) os[1], (TabLayout) os[4], (COUIToolbar) os[5], (ViewPager2) os[6], (FrameLayout) os[7], ButtonPanelBinding.bind((View) os[8]));
    }
}
