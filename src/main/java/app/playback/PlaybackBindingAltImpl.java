/*
 * Data binding for the playback layout. The constructor collects the layout's views into a 14-slot
 * array by view id, passes them to PlaybackLayoutBinding, and tags the root view with itself. One
 * dirty flag marks a pending bind: invalidateAll sets it to 1, executeBindings clears it and then
 * forwards to the binding held by the animation stub, and hasPendingBindings reports whether it is
 * nonzero. Every read and write of the flag is synchronized on the instance.
 */
package app.playback;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.common.widget.OSImageView;
import com.renlano.playback.R;
import com.renlano.playback.audio.PlayWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

public final class PlaybackBindingAltImpl extends PlaybackLayoutBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    // Maps view ids to their index in the bound views array
    static {
        // Slots 0 and 1 are not in this map; the constructor reads them as the content layout and
        // an optional included view.
        viewIdMap.put(R.id.wave_gradient_view, 2);
        viewIdMap.put(R.id.wave_recyclerview, 3);
        viewIdMap.put(R.id.mark_list_view, 4);
        viewIdMap.put(R.id.layout_time, 5);
        viewIdMap.put(R.id.tv_current_time, 6);
        viewIdMap.put(R.id.tv_play_name, 7);
        viewIdMap.put(R.id.miniRecordTop, 8);
        viewIdMap.put(R.id.layout_empty, 9);
        viewIdMap.put(R.id.layout_empty_scroller, 10);
        viewIdMap.put(R.id.iv_mark_empty, 11);
        viewIdMap.put(R.id.tv_mark_empty, 12);
        viewIdMap.put(R.id.animStub, 13);
    }

    public PlaybackBindingAltImpl(DataBindingComponent bindingComponent, View view) {
        // 14 is the array length, which covers slots 0 through 13.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, viewIdMap));
    }

    private PlaybackBindingAltImpl(DataBindingComponent bindingComponent, View view, Object[] os) {
        // Slot 0 is passed as the ConstraintLayout and slot 5 as the time layout, following the
        // order of the base constructor's parameters.
        super(bindingComponent, view, new ViewStubProxy((ViewStub) os[13]), (OSImageView) os[11], (LinearLayout) os[9], (ScrollView) os[10], (LinearLayout) os[5], (ConstraintLayout) os[0], (COUIRecyclerView) os[4], (Space) os[8], (TextView) os[6], (TextView) os[7], (WaveViewGradientLayout) os[2], (PlayWaveRecyclerView) os[3]);
        this.animStub.e = this;
        this.contentLayout.setTag(null);
        // Slot 1 can be null when the included view is absent; the binding created for it is not
        // kept.
        if (os[1] != null) {
            IncludedLayoutBinding.bind((View) os[1]);
        }
        // Tagging the root with the dataBinding id lets the library find this binding again from
        // the view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks the new binding dirty so a first bind runs.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the nested binding runs.
            this.dirtyFlags = 0;
        }
        ViewDataBinding viewDataBinding = this.animStub.b;
        if (viewDataBinding != null) {
            viewDataBinding.d();
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // The initial value of -1 also counts as pending.
            pending = this.dirtyFlags != 0;
        }
        return pending;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        l();
    }
}
