/*
 * Wraps an already inflated picture selection layout. The constructor registers the root with the
 * data binding base class and then finds the toolbar, grid and button by id. Zero observable
 * fields are passed to super and no variables exist, so there is nothing to rebind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.renlano.base.R;

/**
 * Binding of activity_picture_select (the picture selection page): toolbar, picture grid and the
 * finish button.
 */
public class ActivityPictureSelectBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final COUIToolbar toolbar;
    @NonNull
    public final COUIRecyclerView rvPopPictures;
    @NonNull
    public final COUIButton button;

    public ActivityPictureSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Throws ClassCastException if the layout root is not a LinearLayout.
        rootView = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        rvPopPictures = root.findViewById(R.id.rv_pop_pictures);
        button = root.findViewById(R.id.button);
    }
}
