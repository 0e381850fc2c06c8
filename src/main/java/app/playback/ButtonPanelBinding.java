/*
 * Finds each view of the playback button panel once, by id, under the root it is given, and keeps
 * them in public final fields so callers skip repeated lookups. The constructor is private, so
 * bind is the only way in. A view the inflated layout lacks leaves its field null.
 */
package app.playback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlano.playback.R;

/**
 * Binding of activity_playback_button_panel: the seek bar container, the times and the play
 * buttons.
 */
public final class ButtonPanelBinding {
    public final View root;
    public final ViewGroup layoutSeekbar;
    public final TextView currentTimeText;
    public final TextView durationText;
    public final ImageView redCircleIcon;
    public final ImageView imgBackward;
    public final ImageView imgForward;
    public final ImageView imgSpeed;
    public final ImageView imgTrim;

    private ButtonPanelBinding(View root) {
        this.root = root;
        this.layoutSeekbar = root.findViewById(R.id.ll_seekbar_container);
        this.currentTimeText = root.findViewById(R.id.tv_current);
        this.durationText = root.findViewById(R.id.tv_duration);
        this.redCircleIcon = root.findViewById(R.id.red_circle_icon);
        this.imgBackward = root.findViewById(R.id.img_backward);
        this.imgForward = root.findViewById(R.id.img_forward);
        this.imgSpeed = root.findViewById(R.id.img_speed);
        this.imgTrim = root.findViewById(R.id.img_trim);
    }

    /**
     * Wraps nothing but the constructor: each call does a fresh set of lookups under the given
     * view.
     */
    public static ButtonPanelBinding bind(View view) {
        return new ButtonPanelBinding(view);
    }
}
