/*
 * Maps the recording info block, the root plus four text views found by id, into a five-slot array
 * and casts each slot to a field. It binds no data itself; ItemSearchBinding includes it and
 * writes the date and duration into recordDateModified and recordDuration.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of item_record_info: the title, modified date and duration of a recording row.
 */
public class ItemRecordInfoBinding extends ViewDataBinding {
    /**
     * Slot numbers must match the casts in the private constructor; tv_duration_line sits at 3,
     * between the date and duration slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.record_title, 1);
        sViewsWithIds.put(R.id.record_date_modified, 2);
        sViewsWithIds.put(R.id.tv_duration_line, 3);
        sViewsWithIds.put(R.id.record_duration, 4);
    }

    @NonNull
    public final LinearLayout recordInfoRoot;
    @NonNull
    public final TextView recordTitle;
    @NonNull
    public final TextView recordDateModified;
    @NonNull
    public final TextView tvDurationLine;
    @NonNull
    public final TextView recordDuration;

    public ItemRecordInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemRecordInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        recordInfoRoot = (LinearLayout) bindings[0];
        recordTitle = (TextView) bindings[1];
        recordDateModified = (TextView) bindings[2];
        tvDurationLine = (TextView) bindings[3];
        recordDuration = (TextView) bindings[4];
        // Clears the root's mapping tag and tags the root with this binding.
        recordInfoRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }
}
