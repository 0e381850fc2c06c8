/*
 * Binds the summary and transcription text block of a search result. The tagged root and six id
 * views are mapped into a seven-slot array, and each slot is cast to its field. There are no
 * variables, so the binding only exposes views for callers to fill.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of include_search_result_text_info: the summary and transcription lines of a search
 * result, with the divider between them.
 */
public class IncludeSearchResultTextInfoBinding extends ViewDataBinding {
    /**
     * Slots 1 to 6 follow the id order and slot 0 is the root, so the size 7 passed to mapBindings
     * must grow if an id is added here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.summary_text, 1);
        sViewsWithIds.put(R.id.iv_summary_more, 2);
        sViewsWithIds.put(R.id.group_summary_info, 3);
        sViewsWithIds.put(R.id.divider_line_convert_top, 4);
        sViewsWithIds.put(R.id.convert_text, 5);
        sViewsWithIds.put(R.id.iv_convert_more, 6);
    }

    @NonNull
    public final ConstraintLayout summaryInfoRoot;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final ImageView ivSummaryMore;
    @NonNull
    public final Group groupSummaryInfo;
    @NonNull
    public final View dividerLineConvertTop;
    @NonNull
    public final TextView convertText;
    @NonNull
    public final ImageView ivConvertMore;

    public IncludeSearchResultTextInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private IncludeSearchResultTextInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        summaryInfoRoot = (ConstraintLayout) bindings[0];
        summaryText = (TextView) bindings[1];
        ivSummaryMore = (ImageView) bindings[2];
        // groupSummaryInfo is a ConstraintLayout Group, so setting its visibility shows or hides
        // every summary view it references at once.
        groupSummaryInfo = (Group) bindings[3];
        dividerLineConvertTop = (View) bindings[4];
        convertText = (TextView) bindings[5];
        ivConvertMore = (ImageView) bindings[6];
        // Clears the mapping tag on the root and stores this binding under the root's data binding
        // tag.
        summaryInfoRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }
}
