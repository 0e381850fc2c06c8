/*
 * Binds the search header layout, whose only bound view is a text view. The public constructor
 * asks mapBindings for a one-slot array, the private one reads the text view from slot 0 and
 * registers the binding on the root, and inflate builds the layout through DataBindingUtil, which
 * returns this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

/**
 * Binding of search_header_item: the header line above the search results.
 */
public class SearchHeaderItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView searchHeaderText;

    public SearchHeaderItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 sizes the bindings array to one slot; no includes and no id table are
        // passed, so only the tagged view is found.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private SearchHeaderItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields: this binding watches no observables.
        super(bindingComponent, root, 0);
        searchHeaderText = (TextView) bindings[0];
        // The tag has served mapBindings, so it is cleared from the bound view.
        searchHeaderText.setTag(null);
        // Storing the binding under the dataBinding id lets DataBindingUtil find it again from the
        // root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }

    @NonNull
    public static SearchHeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.search_header_item, root, attachToRoot);
    }
}
