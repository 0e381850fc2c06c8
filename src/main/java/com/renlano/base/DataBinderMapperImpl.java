/*
 * Serves the data binding framework's lookups for this module from static tables: an empty layout
 * table, so no binding is built here, and a table naming five BR property ids. collectDependencies
 * hands on the base adapters mapper so that its lookups are reached too.
 */
package com.renlano.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binding mapper of the base module. The module has no binding layouts of its own, so every
 * lookup is left to the other mappers; only the property names of BR are known here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Holds the layout ids that have bindings here. It is empty, so get returns its default 0 for
     * any id.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Because layoutIds is empty, the lookup yields 0, so the tag check does not fire and null
        // is returned.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag and any tag missing from the empty table both give 0, the value for no
        // layout.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get gives null for an id that is not among the five put below.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * The static block fills this table on first use of the holder class.
     */
    private static final class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(5);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.editViewModel, "editViewModel");
            sKeys.put(BR.itemRecord, "itemRecord");
            sKeys.put(BR.recordControlOnClickListener, "recordControlOnClickListener");
            sKeys.put(BR.viewModel, "viewModel");
        }
    }

    private static final class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(0);
    }
}
