/*
 * Base binding that holds typed references to the playback layout's views. A subclass constructor
 * fills all of these references in once; every field is final, and none is reassigned. The 0
 * passed to ViewDataBinding means the binding observes no fields. getMarkListLayout is read from
 * the view tree each time it is called rather than being stored.
 */
package app.playback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.common.widget.OSImageView;
import com.renlano.playback.audio.PlayWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

public abstract class PlaybackLayoutBinding extends ViewDataBinding {
    public static final int bindingCount = 0;
    public final ViewStubProxy animStub;
    public final ConstraintLayout contentLayout;
    public final OSImageView emptyIcon;
    public final LinearLayout emptyLayout;
    public final ScrollView emptyScroller;
    public final COUIRecyclerView markListView;
    public final Space miniRecordTop;
    public final LinearLayout timeLayout;
    public final TextView currentTimeText;
    public final TextView playNameText;
    public final WaveViewGradientLayout waveGradientView;
    public final PlayWaveRecyclerView waveRecyclerView;

    /**
     * The parameter order differs from the field order: timeLayout comes before constraintLayout,
     * which is stored as contentLayout. The subclasses pass slot 5 and slot 0 in those two
     * positions, so reordering the parameters would mix up the views.
     */
    public PlaybackLayoutBinding(Object obj, View view, ViewStubProxy animStub, OSImageView
            emptyIcon, LinearLayout emptyLayout, ScrollView emptyScroller, LinearLayout timeLayout,
                                 ConstraintLayout constraintLayout,
                                 COUIRecyclerView markListView, Space space,
                                 TextView currentTimeText, TextView playNameText, WaveViewGradientLayout
                                         waveViewGradientLayout, PlayWaveRecyclerView
                                         playWaveRecyclerView) {
        super(obj, view, 0);
        this.animStub = animStub;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyScroller = emptyScroller;
        this.timeLayout = timeLayout;
        this.contentLayout = constraintLayout;
        this.markListView = markListView;
        // The Space parameter is stored as miniRecordTop.
        this.miniRecordTop = space;
        this.currentTimeText = currentTimeText;
        this.playNameText = playNameText;
        this.waveGradientView = waveViewGradientLayout;
        this.waveRecyclerView = playWaveRecyclerView;
    }

    /**
     * The mark list with its empty view, shown and hidden as one.
     */
    public View getMarkListLayout() {
        // This reads the list's direct parent on every call, so it follows changes in the view
        // tree rather than a value captured when the binding was built.
        return (View) markListView.getParent();
    }
}
