/*
 * Maps the summary icon and the included play area into a three-slot array and registers the play
 * area binding as a child. The constructor that takes the array is protected, and mapViews exposes
 * the same mapping. A subclass for another layout variant can reuse both, provided its layout has
 * the same ids and include.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of item_summary_and_play (layout/): the summary icon and the included play area of a
 * recording row. The w600dp variant is {@link ItemSummaryAndPlayWideBinding}.
 */
public class ItemSummaryAndPlayBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = new IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The include is declared on the root (index 0) and takes slot 2, so itemPlayArea is an
        // ItemPlayAreaBinding rather than a view.
        sIncludes.setIncludes(0, new String[]{"item_play_area"}, new int[]{2},
                new int[]{R.layout.item_play_area});
        sViewsWithIds.put(R.id.iv_summary, 1);
    }

    @NonNull
    public final LinearLayout summaryAndPlayRoot;
    @NonNull
    public final ImageView ivSummary;
    @NonNull
    public final ItemPlayAreaBinding itemPlayArea;

    public ItemSummaryAndPlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    protected ItemSummaryAndPlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        summaryAndPlayRoot = (LinearLayout) bindings[0];
        ivSummary = (ImageView) bindings[1];
        itemPlayArea = (ItemPlayAreaBinding) bindings[2];
        setContainedBinding(itemPlayArea);
        summaryAndPlayRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }

    /**
     * The static tables are private, so a subclass calls this to run the mapping before invoking
     * the protected constructor.
     */
    protected static Object[] mapViews(DataBindingComponent bindingComponent, View root) {
        return mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    }
}
