/*
 * Binds the record editing layout's views and two variables. The constructor maps the view tree
 * into 27 slots, passes them to the base constructor, clears four view tags, registers itself on
 * the root and marks all bindings dirty. Setters record a variable, raise its dirty bit under the
 * lock and request a rebind. executeBindings then consumes the bits and updates only the listeners
 * they cover: the view model's listener on the remove and extract layouts, and the click handler
 * on the play button.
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

public final class EditRecordBindingImpl extends EditRecordBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Resource id to array slot table used by mapBindings. Slots 0 to 3 are absent here and
        // belong to the views whose tags are cleared below.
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

    public EditRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 27 spans the indices 0 through 26 read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }

    private EditRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; e.g. slot 2
        // becomes extractLayout and slot 0 container. A mismatched view type throws
        // ClassCastException.
        super(bindingComponent, root, (AppBarLayout) bindings[4], (LinearLayout) bindings[11], (ConstraintLayout) bindings[0], (RelativeLayout) bindings[6], (TextView) bindings[20], (TextView) bindings[21], (View) bindings[16], (LinearLayout) bindings[3], (ImageView) bindings[25], (TextView) bindings[26], (LinearLayout) bindings[14], (COUIRecyclerView) bindings[15], (RelativeLayout) bindings[22], (GloblePreViewBar) bindings[18], (ConstraintLayout) bindings[17], (TextView) bindings[13], (AnimatedCircleButton) bindings[1], (LinearLayout) bindings[2], (ImageView) bindings[23], (TextView) bindings[24], (EditWaveRecyclerView) bindings[9], (TextView) bindings[12], (COUIToolbar) bindings[5], (View) bindings[10], (WaveViewGradientLayout) bindings[8]);
        // Resets the tags on slots 0 to 3, the views mapped without an entry in sViewsWithIds.
        this.container.setTag(null);
        this.removeLayout.setTag(null);
        this.btnPlay.setTag(null);
        this.extractLayout.setTag(null);
        // Attaches this binding to the root under the library's data binding id so it can be
        // looked up from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Queues the first pass, which applies both listeners even when they are still null.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                // Overwrites instead of OR-ing: any earlier bits collapse into 0x4, which
                // satisfies both masks in executeBindings.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit remains. It is true right after construction and false only after
            // a pass consumes the flags.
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
        // Fires registered property-change callbacks before the rebind request.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public final void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        // Sets only bit 0x1, so the next pass touches the play button listener and not the two
        // layouts.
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
            // Copying and zeroing under the lock means bits raised by setters during this pass
            // survive for the following one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        app.edit.EditViewModel viewModel = this.viewModel;
        View.OnClickListener viewModelClickListener = null;
        // Mask 0x6 is true after setViewModel or invalidateAll; flags 0x1 from setClickHandler
        // alone skip it.
        if ((dirtyFlags & 0x6L) != 0) {
                    // With no model the listener stays null, so both layouts get null set as their
                    // listener.
                    if (viewModel != null) {
                        // read viewModel.clickListener
                        viewModelClickListener = viewModel.clickListener;
                    }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.removeLayout.setOnClickListener(viewModelClickListener);
            this.extractLayout.setOnClickListener(viewModelClickListener);
        }
        // Mask 0x5 is true after setClickHandler or invalidateAll; flags 0x2 alone leave btnPlay
        // unchanged.
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnPlay.setOnClickListener(clickHandler);
        }
    }
}
