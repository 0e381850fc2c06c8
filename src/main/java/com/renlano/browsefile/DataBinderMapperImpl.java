/*
 * Maps this module's layout resource ids and inflated root views to their binding classes, and
 * back from tags to layout ids. A resource id is first turned into a small local key through
 * layoutIds. The root view's tag is then matched against the one tag string expected for that key,
 * and the matching binding is built from the view. A wrong or null tag throws, while a layout
 * missing from the table yields null. The View[] overload does the same for the two layouts whose
 * bindings take an array of roots. LayoutIdMap runs the reverse path from tag to resource id,
 * BrIdNames turns binding variable ids into names, and collectDependencies supplies four further
 * mappers.
 */
package com.renlano.browsefile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.ActionFactory;
import databinding.FragmentBrowseFileBinding;
import databinding.FragmentSearchBinding;
import databinding.IncludeSearchResultTextInfoBinding;
import databinding.ItemBrowseBinding;
import databinding.ItemPlayAreaBinding;
import databinding.ItemRecordInfoBinding;
import databinding.ItemSearchBinding;
import databinding.ItemSummaryAndPlayBinding;
import databinding.ItemSummaryAndPlayWideBinding;
import databinding.LayoutEmptySearchBinding;
import databinding.SearchHeaderItemBinding;
import databinding.SearchLoadStateItemBinding;
import databinding.SearchResultPanelBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are local keys 1 to 12 used by both switch statements;
     * every value is positive, so 0 can stand for an absent layout.
     */
    public static final SparseIntArray layoutIds;

    static{
        // The initial capacity of 12 matches the twelve entries put below.
        SparseIntArray sparseIntArray = new SparseIntArray(12);
        layoutIds = sparseIntArray;
        // Each local key must match its case in getDataBinder; renumbering one here without
        // changing the switch would build the wrong binding or throw.
        sparseIntArray.put(R.layout.fragment_browse_file, 1);
        layoutIds.put(R.layout.fragment_search, 2);
        layoutIds.put(R.layout.include_search_result_text_info, 3);
        layoutIds.put(R.layout.item_browse, 4);
        layoutIds.put(R.layout.item_play_area, 5);
        layoutIds.put(R.layout.item_record_info, 6);
        layoutIds.put(R.layout.item_search, 7);
        layoutIds.put(R.layout.item_summary_and_play, 8);
        layoutIds.put(R.layout.layout_empty_search, 9);
        layoutIds.put(R.layout.search_header_item, 10);
        layoutIds.put(R.layout.search_load_state_item, 11);
        layoutIds.put(R.layout.search_result_panel, 12);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutID) {
        // SparseIntArray.get returns 0 for keys it does not hold, so a layout id from another
        // module gives 0 and skips straight to the null return.
        int id = layoutIds.get(layoutID);
        if (id > 0) {
            Object tag = view.getTag();
            // A listed layout whose root carries no tag is treated as an error and throws, rather
            // than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag string for its layout; any other tag, even one
            // from another listed layout, throws IllegalArgumentException.
            switch (id) {
                case 1:
                    if ("layout/fragment_browse_file_0".equals(tag)) {
                        return new FragmentBrowseFileBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for fragment_browse_file is invalid. Received: ", tag));
                case 2:
                    if ("layout/fragment_search_0".equals(tag)) {
                        return new FragmentSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for fragment_search is invalid. Received: ", tag));
                case 3:
                    if ("layout/include_search_result_text_info_0".equals(tag)) {
                        return new IncludeSearchResultTextInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for include_search_result_text_info is invalid. Received: ", tag));
                case 4:
                    if ("layout/item_browse_0".equals(tag)) {
                        return new ItemBrowseBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for item_browse is invalid. Received: ", tag));
                case 5:
                    if ("layout/item_play_area_0".equals(tag)) {
                        return new ItemPlayAreaBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for item_play_area is invalid. Received: ", tag));
                case 6:
                    if ("layout/item_record_info_0".equals(tag)) {
                        return new ItemRecordInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for item_record_info is invalid. Received: ", tag));
                case 7:
                    if ("layout/item_search_0".equals(tag)) {
                        return new ItemSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for item_search is invalid. Received: ", tag));
                case 8:
                    // Both variants share one resource id, so the tag picks the class:
                    // "layout-w600dp/item_summary_and_play_0" builds the wide binding and
                    // "layout/item_summary_and_play_0" the plain one.
                    if ("layout-w600dp/item_summary_and_play_0".equals(tag)) {
                        return new ItemSummaryAndPlayWideBinding(bindingComponent, view);
                    }
                    if ("layout/item_summary_and_play_0".equals(tag)) {
                        return new ItemSummaryAndPlayBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for item_summary_and_play is invalid. Received: ", tag));
                case 9:
                    if ("layout/layout_empty_search_0".equals(tag)) {
                        // The single root is wrapped in a one-element array because this binding
                        // is built from a View array, the same constructor the multi-view overload
                        // calls.
                        return new LayoutEmptySearchBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for layout_empty_search is invalid. Received: ", tag));
                case 10:
                    if ("layout/search_header_item_0".equals(tag)) {
                        return new SearchHeaderItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for search_header_item is invalid. Received: ", tag));
                case 11:
                    if ("layout/search_load_state_item_0".equals(tag)) {
                        return new SearchLoadStateItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for search_load_state_item is invalid. Received: ", tag));
                case 12:
                    if ("layout/search_result_panel_0".equals(tag)) {
                        return new SearchResultPanelBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException(ActionFactory.concat("The tag for search_result_panel is invalid. Received: ", tag));
            }
        }
        // Only reached when the layout is absent from layoutIds, since every case from 1 to 12
        // either returns or throws.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutID) {
        // A null or empty array returns null before any lookup, which also keeps views[0] below
        // from failing.
        if (views == null || views.length == 0) {
            return null;
        }
        int id = layoutIds.get(layoutID);
        if (id > 0) {
            // Only the first root's tag is checked; tags on the other roots are not read.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only keys 9 and 12 are handled here, so a listed single-root layout such as key 1
            // falls through to null in this overload even though it belongs to this module.
            if (id == 9) {
                if ("layout/layout_empty_search_0".equals(tag)) {
                    return new LayoutEmptySearchBinding(bindingComponent, views);
                }
                throw new IllegalArgumentException(ActionFactory.concat("The tag for layout_empty_search is invalid. Received: ", tag));
            } else if (id == 12) {
                if ("layout/search_result_panel_0".equals(tag)) {
                    return new SearchResultPanelBinding(bindingComponent, views);
                }
                throw new IllegalArgumentException(ActionFactory.concat("The tag for search_result_panel is invalid. Received: ", tag));
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag or one not in the map returns 0. For example,
        // "layout-w600dp/item_summary_and_play_0" returns R.layout.item_summary_and_play, the same
        // id as the plain tag.
        if (tag == null || (tmpVal = LayoutIdMap.nameToLayoutId.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0, 1 and 2.
        return BrIdNames.brIdToName.get(localId);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Each mapper covers layouts this mapper returns null for. The log and base modules have no
        // data-bound layouts in this build, so they have no mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renlano.common.DataBinderMapperImpl());
        result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        result.add(new com.renlano.player.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds the names of binding variable ids 0 to 2 that convertBrIdToString reads; the array is
     * filled once, when the class initialises.
     */
    public static final class BrIdNames {
        public static final SparseArray<String> brIdToName;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(3);
            brIdToName = sparseArray;
            sparseArray.put(0, "_all");
            brIdToName.put(1, "itemRecord");
            brIdToName.put(2, "viewModel");
        }
    }

    /**
     * This is the reverse of the tag checks in getDataBinder. Two tags share the
     * item_summary_and_play id, so there are 13 entries for 12 layouts.
     */
    public static final class LayoutIdMap {
        public static final HashMap<String, Integer> nameToLayoutId;

        static {
            // The initial capacity of 13 equals the number of entries put below.
            HashMap<String, Integer> hashMap = new HashMap<>(13);
            nameToLayoutId = hashMap;
            hashMap.put("layout/fragment_browse_file_0", Integer.valueOf(R.layout.fragment_browse_file));
            hashMap.put("layout/fragment_search_0", Integer.valueOf(R.layout.fragment_search));
            hashMap.put("layout/include_search_result_text_info_0", Integer.valueOf(R.layout.include_search_result_text_info));
            hashMap.put("layout/item_browse_0", Integer.valueOf(R.layout.item_browse));
            hashMap.put("layout/item_play_area_0", Integer.valueOf(R.layout.item_play_area));
            hashMap.put("layout/item_record_info_0", Integer.valueOf(R.layout.item_record_info));
            hashMap.put("layout/item_search_0", Integer.valueOf(R.layout.item_search));
            // Both width variants resolve to the same resource id; only getDataBinder tells them
            // apart, by the tag.
            hashMap.put("layout-w600dp/item_summary_and_play_0", Integer.valueOf(R.layout.item_summary_and_play));
            hashMap.put("layout/item_summary_and_play_0", Integer.valueOf(R.layout.item_summary_and_play));
            hashMap.put("layout/layout_empty_search_0", Integer.valueOf(R.layout.layout_empty_search));
            hashMap.put("layout/search_header_item_0", Integer.valueOf(R.layout.search_header_item));
            hashMap.put("layout/search_load_state_item_0", Integer.valueOf(R.layout.search_load_state_item));
            hashMap.put("layout/search_result_panel_0", Integer.valueOf(R.layout.search_result_panel));
        }
    }
}
