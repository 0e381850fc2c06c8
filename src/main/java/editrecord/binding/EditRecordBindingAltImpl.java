/*
 * Concrete binding for the record editing layout. At construction it walks the inflated view tree
 * into a 27-slot array, hands the slots to the base class, tags the root with itself and marks
 * everything dirty. Each setter stores its variable, sets its dirty bit under the object lock and
 * requests a rebind. executeBindings later takes and clears those bits; depending on which are
 * set, it attaches the view model's listener to the remove and extract layouts and the click
 * handler to the play button.
 */
package editrecord.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.renlano.common.widget.AnimatedCircleButton;
import com.renlano.editrecord.R;
import com.renlano.editrecord.views.preview.GloblePreViewBar;
import com.renlano.editrecord.views.wave.EditWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

import app.click.DispatchClickListener;
import app.edit.EditViewModel;

public final class EditRecordBindingAltImpl extends EditRecordBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps a view resource id to its slot in the bindings array. Slots 0 to 3 are not listed;
        // those are the four views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.abl, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.color_load_view, 6);
        sViewsWithIds.put(R.id.loadingTip, 7);
        sViewsWithIds.put(R.id.wave_layout, 8);
        sViewsWithIds.put(R.id.ruler_view, 9);
        sViewsWithIds.put(R.id.view_center_divider, 10);
        sViewsWithIds.put(R.id.anim_title, 11);
        sViewsWithIds.put(R.id.timerView, 12);
        sViewsWithIds.put(R.id.record_name, 13);
        sViewsWithIds.put(R.id.layout_marklist, 14);
        sViewsWithIds.put(R.id.mark_listview, 15);
        sViewsWithIds.put(R.id.edit_mark_list_footer_divider, 16);
        sViewsWithIds.put(R.id.preViewBar_and_cutLayout, 17);
        sViewsWithIds.put(R.id.preViewBar, 18);
        sViewsWithIds.put(R.id.space_cut, 19);
        sViewsWithIds.put(R.id.current_time, 20);
        sViewsWithIds.put(R.id.cut_total_time, 21);
        sViewsWithIds.put(R.id.middle_control, 22);
        sViewsWithIds.put(R.id.remove_icon, 23);
        sViewsWithIds.put(R.id.remove_text, 24);
        sViewsWithIds.put(R.id.extract_icon, 25);
        sViewsWithIds.put(R.id.extract_text, 26);
    }
    // bit 0x1: clickHandler, bit 0x2: viewModel, bit 0x4: invalidate all
    public long mDirtyFlags = -1L;

    public EditRecordBindingAltImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the slot count, covering the indices 0 to 26 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }

    private EditRecordBindingAltImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the parameter in the same position of the base constructor, e.g.
        // slot 3 becomes removeLayout and slot 1 btnPlay. A view of another type fails here with
        // ClassCastException.
        super(bindingComponent, root, (AppBarLayout) bindings[4], (LinearLayout) bindings[11], (ConstraintLayout) bindings[0], (RelativeLayout) bindings[6], (TextView) bindings[20], (TextView) bindings[21], (View) bindings[16], (LinearLayout) bindings[3], (ImageView) bindings[25], (TextView) bindings[26], (LinearLayout) bindings[14], (COUIRecyclerView) bindings[15], (RelativeLayout) bindings[22], (GloblePreViewBar) bindings[18], (ConstraintLayout) bindings[17], (TextView) bindings[13], (AnimatedCircleButton) bindings[1], (LinearLayout) bindings[2], (ImageView) bindings[23], (TextView) bindings[24], (EditWaveRecyclerView) bindings[9], (TextView) bindings[12], (COUIToolbar) bindings[5], (View) bindings[10], (WaveViewGradientLayout) bindings[8]);
        // Clears the tags of the views in slots 0 to 3, the ones not located through
        // sViewsWithIds.
        this.container.setTag(null);
        this.removeLayout.setTag(null);
        this.btnPlay.setTag(null);
        this.extractLayout.setTag(null);
        // Stores this binding on the root view under the library's data binding id, so the binding
        // can be recovered from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Schedules the first pass so the initial listeners, null ones included, get applied.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, replacing pending bits with the single invalidate bit,
                // which both masks in executeBindings include.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a pass is still owed. After construction this is true until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setViewModel(@Nullable EditViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property-change callbacks registered on this binding before the rebind is
        // requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public final void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        // Only bit 0x1 is added, so the next pass reapplies the play button listener but leaves
        // the layouts' listeners alone.
        this.clickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset inside the lock, so a setter called during this pass sets
            // its bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        app.edit.EditViewModel viewModel = this.viewModel;
        View.OnClickListener viewModelClickListener = null;
        // Mask 0x6 matches a new view model or a full invalidate. For example, flags 0x2 enter
        // here, while 0x1 does not.
        if ((dirtyFlags & 0x6L) != 0) {
                    // A null model leaves the listener null, and that null is then set on both
                    // layouts.
                    if (viewModel != null) {
                        // read viewModel.clickListener
                        viewModelClickListener = viewModel.clickListener;
                    }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.removeLayout.setOnClickListener(viewModelClickListener);
            this.extractLayout.setOnClickListener(viewModelClickListener);
        }
        // Mask 0x5 matches a new click handler or a full invalidate. With flags 0x2 alone, the
        // play button keeps its current listener.
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnPlay.setOnClickListener(clickHandler);
        }
    }
}
