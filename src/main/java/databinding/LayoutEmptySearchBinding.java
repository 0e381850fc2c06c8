/*
 * Builds the empty search binding from an array of root views. mapBindings walks all of them,
 * while the first root becomes the binding's root and holds the binding tag. The image and text
 * are found through the id table, and no data is bound.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of layout_empty_search: the picture and text shown when a search finds nothing.
 */
public class LayoutEmptySearchBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.empty_search_image, 1);
        sViewsWithIds.put(R.id.empty_search_text, 2);
    }

    @NonNull
    public final LinearLayout emptySearchRoot;
    @NonNull
    public final ImageView emptySearchImage;
    @NonNull
    public final TextView emptySearchText;

    public LayoutEmptySearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // roots must hold at least one view; roots[0] is read directly and must be the
        // LinearLayout cast in slot 0.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private LayoutEmptySearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        emptySearchRoot = (LinearLayout) bindings[0];
        emptySearchImage = (ImageView) bindings[1];
        emptySearchText = (TextView) bindings[2];
        // Clears the mapping tag on slot 0 and tags the first root with this binding.
        emptySearchRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }
}
