/*
 * Wraps an already inflated picture cell, finds the image and check box by id, and narrows getRoot
 * to FrameLayout for callers.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.renlano.base.R;

/**
 * Binding of item_pop_picture: one picture of the selection grid with its check box.
 */
public class ItemPopPictureBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivPopPicture;
    @NonNull
    public final COUICheckBox checkView;

    public ItemPopPictureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        ivPopPicture = root.findViewById(R.id.iv_pop_picture);
        checkView = root.findViewById(R.id.check_view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Throws ClassCastException if the cell layout's root is not a FrameLayout.
        return (FrameLayout) super.getRoot();
    }
}
