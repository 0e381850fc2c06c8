/*
 * Binds the search result panel: a frame container, the result RecyclerView, and an included
 * empty-search layout with its own binding. sIncludes tells mapBindings that the include inside
 * the view at index 0 fills slot 2 from layout_empty_search. sViewsWithIds puts the list in slot
 * 1. The constructor takes an array of roots, uses the first as the binding's root, and links the
 * included binding to this one.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renlano.browsefile.R;

/**
 * Binding of search_result_panel: the result list and the empty view of the search page.
 */
public class SearchResultPanelBinding extends ViewDataBinding {
    /**
     * Three slots: the container, the list and the included binding.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 0 is the view that holds the include. Its binding lands in slot 2.
        sIncludes.setIncludes(0, new String[]{"layout_empty_search"}, new int[]{2},
                new int[]{R.layout.layout_empty_search});
        // The list is found by its id and goes to slot 1.
        sViewsWithIds.put(R.id.result_list, 1);
    }

    @NonNull
    public final FrameLayout resultContainer;
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final LayoutEmptySearchBinding layoutEmptySearch;

    public SearchResultPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // All roots are searched to fill the 3 slots. roots[0] becomes this binding's root.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private SearchResultPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        resultContainer = (FrameLayout) bindings[0];
        resultList = (RecyclerView) bindings[1];
        layoutEmptySearch = (LayoutEmptySearchBinding) bindings[2];
        // Registers the included binding as a child, so this binding's pending-binding work also
        // runs the included one's.
        setContainedBinding(layoutEmptySearch);
        resultContainer.setTag(null);
        // Lets DataBindingUtil find this binding from the root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }
}
