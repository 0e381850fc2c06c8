/*
 * Binds the search page. The public constructor maps the root, two id views and an included result
 * panel into a four-slot array. The private constructor casts them and registers the nested panel
 * binding as a child. inflate goes through DataBindingUtil, which returns the binding class for
 * the layout. The only variable is the view model, stored by setViewModel or by setVariable with
 * id 2, and storing it requests no rebind.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

import search.SearchViewModel;

/**
 * Binding of fragment_search: the search box with its cancel button above the result panel.
 */
public class FragmentSearchBinding extends ViewDataBinding {
    /**
     * The included search_result_panel is declared on the root (include index 0) and takes slot 3
     * of 4. Mapping it yields its own SearchResultPanelBinding rather than a plain view.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"search_result_panel"}, new int[]{3},
                new int[]{R.layout.search_result_panel});
        sViewsWithIds.put(R.id.search_view, 1);
        sViewsWithIds.put(R.id.search_cancel, 2);
    }

    @NonNull
    public final LinearLayout searchRoot;
    @NonNull
    public final SearchView searchView;
    @NonNull
    public final TextView searchCancel;
    @NonNull
    public final SearchResultPanelBinding layoutSearchResult;

    @Nullable
    protected SearchViewModel mViewModel;

    public FragmentSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        searchRoot = (LinearLayout) bindings[0];
        searchView = (SearchView) bindings[1];
        searchCancel = (TextView) bindings[2];
        layoutSearchResult = (SearchResultPanelBinding) bindings[3];
        // Registers the panel as a child of this binding, so rebind requests from the panel are
        // routed through this one.
        setContainedBinding(layoutSearchResult);
        searchRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_search, root, attachToRoot);
    }

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@Nullable SearchViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 2 is the view model. Any other id returns false, telling the caller the
        // variable does not belong to this layout.
        if (variableId == 2) {
            setViewModel((SearchViewModel) variable);
            return true;
        }
        return false;
    }
}
