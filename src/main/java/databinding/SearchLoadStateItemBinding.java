/*
 * Binds the load-more row: a frame root holding a progress bar. The static table maps the progress
 * bar's id to slot 1, so mapBindings finds it by id, while slot 0 holds the root. The private
 * constructor casts both slots and registers the binding on the root view, and inflate creates the
 * layout through DataBindingUtil.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of search_load_state_item: the progress row shown while more results load.
 */
public class SearchLoadStateItemBinding extends ViewDataBinding {
    /**
     * Views reached by id rather than by tag, each with its slot in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The progress bar goes to slot 1; slot 0 stays for the root frame.
        sViewsWithIds.put(R.id.load_state_progress, 1);
    }

    @NonNull
    public final FrameLayout loadStateRoot;
    @NonNull
    public final ProgressBar loadStateProgress;

    public SearchLoadStateItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 sizes the array for the root frame and the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private SearchLoadStateItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        loadStateRoot = (FrameLayout) bindings[0];
        loadStateProgress = (ProgressBar) bindings[1];
        // Only the root's tag is cleared here; the progress bar was found through its id.
        loadStateRoot.setTag(null);
        // Lets DataBindingUtil look the binding up from the root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }

    @NonNull
    public static SearchLoadStateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.search_load_state_item, root, attachToRoot);
    }
}
