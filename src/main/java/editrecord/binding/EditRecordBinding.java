/*
 * Declares the abstract binding base for the record editing screen. It holds final references to
 * the screen's views, received once through the constructor, plus two nullable variables: a view
 * model and a click handler. Concrete subclasses locate the views and pass them in here. They also
 * implement the two setters, so that changing a variable marks it dirty and schedules
 * executeBindings to push the new listeners onto the views.
 */
package editrecord.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.renlano.common.widget.AnimatedCircleButton;
import com.renlano.editrecord.views.preview.GloblePreViewBar;
import com.renlano.editrecord.views.wave.EditWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

import app.edit.EditViewModel;

public abstract class EditRecordBinding extends ViewDataBinding {
    /**
     * Set through setViewModel. Subclasses read its clickListener during a binding pass, and a
     * null model leaves the listener they install null.
     */
    @Nullable
    public EditViewModel viewModel;
    /**
     * Set through setClickHandler. Subclasses attach it to the play button on the next binding
     * pass.
     */
    @Nullable
    public View.OnClickListener clickHandler;
    /**
     * Each view field is final and assigned once in the constructor, so the views cannot be
     * swapped later. The subclass must pass a non-null view for every parameter.
     */
    @NonNull
    public final AppBarLayout abl;
    @NonNull
    public final LinearLayout animTitle;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final RelativeLayout colorLoadView;
    @NonNull
    public final TextView currentTime;
    @NonNull
    public final TextView cutTotalTime;
    @NonNull
    public final View editMarkListFooterDivider;
    @NonNull
    public final LinearLayout removeLayout;
    @NonNull
    public final ImageView extractIcon;
    @NonNull
    public final TextView extractText;
    @NonNull
    public final LinearLayout layoutMarklist;
    @NonNull
    public final COUIRecyclerView markListview;
    @NonNull
    public final RelativeLayout middleControl;
    @NonNull
    public final GloblePreViewBar preViewBar;
    @NonNull
    public final ConstraintLayout preViewBarAndCutLayout;
    @NonNull
    public final TextView recordName;
    @NonNull
    public final AnimatedCircleButton btnPlay;
    @NonNull
    public final LinearLayout extractLayout;
    @NonNull
    public final ImageView removeIcon;
    @NonNull
    public final TextView removeText;
    @NonNull
    public final EditWaveRecyclerView rulerView;
    @NonNull
    public final TextView timerView;
    @NonNull
    public final COUIToolbar toolbar;
    @NonNull
    public final View viewCenterDivider;
    @NonNull
    public final WaveViewGradientLayout waveLayout;
    /**
     * Parameters come in a fixed order that differs from the layout's slot order, so a subclass
     * must cast each slot to the parameter in the matching position. For example, removeLayout is
     * the eighth argument but comes from slot 3.
     */
    public EditRecordBinding(Object _bindingComponent, View _root, AppBarLayout abl, LinearLayout animTitle, ConstraintLayout container, RelativeLayout colorLoadView, TextView currentTime, TextView cutTotalTime, View editMarkListFooterDivider, LinearLayout removeLayout, ImageView extractIcon, TextView extractText, LinearLayout layoutMarklist, COUIRecyclerView markListview, RelativeLayout middleControl, GloblePreViewBar preViewBar, ConstraintLayout preViewBarAndCutLayout, TextView recordName, AnimatedCircleButton btnPlay, LinearLayout extractLayout, ImageView removeIcon, TextView removeText, EditWaveRecyclerView rulerView, TextView timerView, COUIToolbar toolbar, View viewCenterDivider, WaveViewGradientLayout waveLayout) {
        // The third argument, zero, tells ViewDataBinding that no observable fields are tracked.
        // Changes therefore reach the views only through the explicit setters.
        super(_bindingComponent, _root, 0);
        this.abl = abl;
        this.animTitle = animTitle;
        this.container = container;
        this.colorLoadView = colorLoadView;
        this.currentTime = currentTime;
        this.cutTotalTime = cutTotalTime;
        this.editMarkListFooterDivider = editMarkListFooterDivider;
        this.removeLayout = removeLayout;
        this.extractIcon = extractIcon;
        this.extractText = extractText;
        this.layoutMarklist = layoutMarklist;
        this.markListview = markListview;
        this.middleControl = middleControl;
        this.preViewBar = preViewBar;
        this.preViewBarAndCutLayout = preViewBarAndCutLayout;
        this.recordName = recordName;
        this.btnPlay = btnPlay;
        this.extractLayout = extractLayout;
        this.removeIcon = removeIcon;
        this.removeText = removeText;
        this.rulerView = rulerView;
        this.timerView = timerView;
        this.toolbar = toolbar;
        this.viewCenterDivider = viewCenterDivider;
        this.waveLayout = waveLayout;
    }

    /**
     * Implementations store the model, set its dirty bit and request a rebind. Null is accepted.
     */
    public abstract void setViewModel(@Nullable EditViewModel viewModel);

    /**
     * Implementations store the handler, set its dirty bit and request a rebind. Null is accepted.
     */
    public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

}
