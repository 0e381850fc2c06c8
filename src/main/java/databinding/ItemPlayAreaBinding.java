/*
 * Maps the play area's FrameLayout root and its play button into a two-slot array and keeps them
 * as typed fields; no data is bound.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of item_play_area: the play/pause button of a recording row.
 */
public class ItemPlayAreaBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The single id view takes slot 1 and the root takes slot 0, which gives the size 2 passed
        // to mapBindings.
        sViewsWithIds.put(R.id.play_button, 1);
    }

    @NonNull
    public final FrameLayout playAreaRoot;
    @NonNull
    public final ImageView playButton;

    public ItemPlayAreaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemPlayAreaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        playAreaRoot = (FrameLayout) bindings[0];
        playButton = (ImageView) bindings[1];
        // Replaces the root's mapping tag with a reference to this binding under the library's
        // dataBinding tag key.
        playAreaRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }
}
