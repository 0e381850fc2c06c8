/*
 * Resolves data binding classes for the playback module's two bound layouts,
 * fragment_playback_audio and fragment_playback_container. getDataBinder first turns a layout
 * resource id into a local index through layoutIds, then reads the root view's tag to choose the
 * binding class, so the width-qualified audio variant gets its own implementation.
 * InnerLayoutIdLookup holds the reverse mapping from tag to resource id, and BrIdLookup maps
 * binding ids to names. collectDependencies lists the mappers of other modules that this one
 * relies on.
 */
package com.renlano.playback;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.playback.FragmentPlaybackContainerBinding;
import app.playback.PlaybackBindingAltImpl;
import app.playback.PlaybackBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to local binding indices.
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.fragment_playback_audio, 1);
        layoutIds.put(R.layout.fragment_playback_container, 2);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity of 9 equals the number of dependency mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oplus.recorderlog.DataBinderMapperImpl());
        result.add(new com.renlano.base.DataBinderMapperImpl());
        result.add(new com.renlano.common.DataBinderMapperImpl());
        result.add(new com.renlano.imageload.DataBinderMapperImpl());
        result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        result.add(new com.renlano.player.DataBinderMapperImpl());
        result.add(new com.renlano.summary.DataBinderMapperImpl());
        result.add(new com.renlano.lanvatix.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Resource ids that are not in layoutIds give 0, so layouts from other modules skip the
        // switch and reach the null return at the end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Indices 1 and 2 come from the static block, and the tag picks the variant. For
            // example, a root tagged "layout-w840dp/fragment_playback_audio_0" gets
            // PlaybackBindingAltImpl, while one tagged "layout/fragment_playback_audio_0" gets
            // PlaybackBindingImpl.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/fragment_playback_audio_0".equals(tag)) {
                        return new PlaybackBindingImpl(bindingComponent, view);
                    }
                    if ("layout-w840dp/fragment_playback_audio_0".equals(tag)) {
                        return new PlaybackBindingAltImpl(bindingComponent, view);
                    }
                    // A registered layout whose tag matches no known variant is rejected here
                    // instead of being bound to a binding class.
                    throw new IllegalArgumentException("The tag for fragment_playback_audio is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/fragment_playback_container_0".equals(tag)) {
                        return new FragmentPlaybackContainerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_playback_container is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Both audio tags map to the same resource id, so the result cannot tell which variant a
        // tag came from.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // This method builds no binding for either local layout. A registered id only triggers the
        // tag check on views[0] before null is returned.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        String tmpVal = BrIdLookup.sKeys.get(localId);
        return tmpVal;
    }

    public static final class BrIdLookup {
        public static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    public static final class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<>(3);

        static {
            // These keys are the same tag strings that getDataBinder compares against, so both
            // places must change together when a layout or variant is added.
            sKeys.put("layout/fragment_playback_audio_0", R.layout.fragment_playback_audio);
            sKeys.put("layout-w840dp/fragment_playback_audio_0", R.layout.fragment_playback_audio);
            sKeys.put("layout/fragment_playback_container_0", R.layout.fragment_playback_container);
        }
    }
}
