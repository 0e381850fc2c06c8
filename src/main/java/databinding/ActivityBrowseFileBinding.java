/*
 * Inflates activity_browse_file with no parent and keeps its root and two frame containers. The
 * containers are found by id once, at construction, so callers read fields instead of searching
 * the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.renlano.browsefile.R;

/**
 * View binding of activity_browse_file: the list pane on the left and the playback pane on the
 * right.
 */
public final class ActivityBrowseFileBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final FrameLayout flLeftContainer;
    @NonNull
    public final FrameLayout flRightContainer;

    /**
     * Private, so inflate is the only way to get an instance, and the fields refer to views of the
     * tree it inflated.
     */
    private ActivityBrowseFileBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.flLeftContainer = rootView.findViewById(R.id.fl_left_container);
        this.flRightContainer = rootView.findViewById(R.id.fl_right_container);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBrowseFileBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params are not resolved against any container, and
        // the caller attaches getRoot() itself.
        return new ActivityBrowseFileBinding(inflater.inflate(R.layout.activity_browse_file, null, false));
    }
}
