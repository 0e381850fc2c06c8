/*
 * Builds the home list binding from one walk of the view tree. The public constructor asks
 * mapBindings to fill a 16-slot array using the id-to-slot table. The private constructor then
 * casts each slot into a typed field and wraps the four ViewStubs in proxies. inflate inflates
 * detached and adds the view itself afterwards. The binding has no variables, so
 * hasPendingBindings returns false and executeBindings does nothing.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.renlano.base.refresh.BounceLayout;
import com.renlano.browsefile.R;
import com.renlano.browsefile.home.view.SubTitleLayout;

/**
 * Binding of fragment_browse_file: the home list's toolbar, title and subtitle, tabs, list, record
 * button and the view stubs of the empty, loading, no-permission and edit-mode navigation views.
 */
public class FragmentBrowseFileBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the tagged root, so numbering
     * starts at 1, and the size 16 passed to mapBindings is 15 ids plus the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.browse_toolbar, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.toolbar_subtitle, 4);
        sViewsWithIds.put(R.id.bounce_layout, 5);
        sViewsWithIds.put(R.id.list_view, 6);
        sViewsWithIds.put(R.id.empty_stub, 7);
        sViewsWithIds.put(R.id.loading_stub, 8);
        sViewsWithIds.put(R.id.permission_stub, 9);
        sViewsWithIds.put(R.id.navigation_stub, 10);
        sViewsWithIds.put(R.id.bottom_panel, 11);
        sViewsWithIds.put(R.id.red_circle_icon, 12);
        sViewsWithIds.put(R.id.tab_all, 13);
        sViewsWithIds.put(R.id.tab_call, 14);
        sViewsWithIds.put(R.id.search_container, 15);
    }

    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final COUIToolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    public final SubTitleLayout toolbarSubtitle;
    @NonNull
    public final BounceLayout bounceLayout;
    @NonNull
    public final COUIRecyclerView listView;
    @NonNull
    public final ViewStubProxy emptyStub;
    @NonNull
    public final ViewStubProxy loadingStub;
    @NonNull
    public final ViewStubProxy permissionStub;
    @NonNull
    public final ViewStubProxy navigationStub;
    @NonNull
    public final View bottomPanel;
    @NonNull
    public final View redCircleIcon;
    @NonNull
    public final TextView tabAll;
    @NonNull
    public final TextView tabCall;
    @NonNull
    public final FrameLayout searchContainer;

    public FragmentBrowseFileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private FragmentBrowseFileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view class at that slot in the layout; a mismatch throws
        // ClassCastException here rather than later.
        rootLayout = (CoordinatorLayout) bindings[0];
        appBarLayout = (AppBarLayout) bindings[1];
        toolbar = (COUIToolbar) bindings[2];
        toolbarTitle = (TextView) bindings[3];
        toolbarSubtitle = (SubTitleLayout) bindings[4];
        bounceLayout = (BounceLayout) bindings[5];
        listView = (COUIRecyclerView) bindings[6];
        // ViewStubProxy hands out the stub before inflation and the inflated view afterwards,
        // because the stub is replaced in the hierarchy once inflated.
        emptyStub = new ViewStubProxy((ViewStub) bindings[7]);
        loadingStub = new ViewStubProxy((ViewStub) bindings[8]);
        permissionStub = new ViewStubProxy((ViewStub) bindings[9]);
        navigationStub = new ViewStubProxy((ViewStub) bindings[10]);
        bottomPanel = (View) bindings[11];
        redCircleIcon = (View) bindings[12];
        tabAll = (TextView) bindings[13];
        tabCall = (TextView) bindings[14];
        searchContainer = (FrameLayout) bindings[15];
        // Linking each proxy to this binding lets a binding for the stub's inflated layout be tied
        // to this one when the stub inflates.
        emptyStub.setContainingBinding(this);
        loadingStub.setContainingBinding(this);
        permissionStub.setContainingBinding(this);
        navigationStub.setContainingBinding(this);
        // Clears the tag that mapBindings used to find the root, then tags the root with this
        // binding so the library can return it for this view later.
        rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @NonNull
    public static FragmentBrowseFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Inflates with attachToRoot false even when attaching is wanted, so the binding is built
        // before the view enters the parent. The view is then added manually, and only if a parent
        // was given.
        View view = inflater.inflate(R.layout.fragment_browse_file, root, false);
        FragmentBrowseFileBinding binding = new FragmentBrowseFileBinding(null, view);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return binding;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
