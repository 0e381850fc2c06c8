package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-w600dp/item_summary_and_play: the same views as the default layout, laid out
 * for wide windows.
 */
public class ItemSummaryAndPlayWideBinding extends ItemSummaryAndPlayBinding {

    public ItemSummaryAndPlayWideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, mapViews(bindingComponent, root));
    }
}
