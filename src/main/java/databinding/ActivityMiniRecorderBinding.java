/*
 * Holds the cover-screen recorder's views as final fields, all filled once by the public
 * constructor. The constructor receives every view already found by the caller instead of looking
 * anything up. Nothing here inflates or checks the views, so the caller must find them and meet
 * the @NonNull contracts. getRoot returns the ConstraintLayout passed first.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlano.miniapp.view.button.AppCardButton;
import com.renlano.miniapp.view.wave.WaveRecyclerView;

/**
 * View binding of activity_mini_recorder (the cover-screen recorder); RalnoTiaActivity looks the
 * views up and hands them in.
 */
public final class ActivityMiniRecorderBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCardButton btnAddTextMark;
    @NonNull
    public final AppCardButton btnSaveFile;
    @NonNull
    public final AppCardButton btnSwitchState;
    @NonNull
    public final ImageView imageRecorderClose;
    @NonNull
    public final RelativeLayout toolbarLayout;
    @NonNull
    public final TextView tvRecorderName;
    @NonNull
    public final TextView tvRecorderTitle;
    @NonNull
    public final TextView tvStateText;
    @NonNull
    public final TextView tvTimeText;
    @NonNull
    public final WaveRecyclerView waveRecyclerView;

    /**
     * Argument order matters: three parameters are AppCardButton and four are TextView, so
     * swapping two of the same type still compiles but wires the wrong view to a field.
     */
    public ActivityMiniRecorderBinding(@NonNull ConstraintLayout rootView, @NonNull AppCardButton btnAddTextMark,
            @NonNull AppCardButton btnSaveFile, @NonNull AppCardButton btnSwitchState,
            @NonNull ImageView imageRecorderClose, @NonNull RelativeLayout toolbarLayout,
            @NonNull TextView tvRecorderName, @NonNull TextView tvRecorderTitle, @NonNull TextView tvStateText,
            @NonNull TextView tvTimeText, @NonNull WaveRecyclerView waveRecyclerView) {
        this.rootView = rootView;
        this.btnAddTextMark = btnAddTextMark;
        this.btnSaveFile = btnSaveFile;
        this.btnSwitchState = btnSwitchState;
        this.imageRecorderClose = imageRecorderClose;
        this.toolbarLayout = toolbarLayout;
        this.tvRecorderName = tvRecorderName;
        this.tvRecorderTitle = tvRecorderTitle;
        this.tvStateText = tvStateText;
        this.tvTimeText = tvTimeText;
        this.waveRecyclerView = waveRecyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
