/*
 * Supplies data-binding lookups for this module and lists three dependency mappers that provide
 * the other modules' bindings. Its tables idMap and LayoutIds.layoutIds start empty, so with no
 * entries added every binder lookup returns null and every tag resolves to 0. BrIds holds only the
 * "_all" name, under id 0.
 */
package com.oplus.fileconvert;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    public static final SparseIntArray idMap = new SparseIntArray(0);

    public static final class LayoutIds {

        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown id takes the null branch;
        // only a positive layout id on an untagged view reaches the exception.
        int layoutId = idMap.get(i);
        if (layoutId <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        int layoutId;
        // Same rule as the single-view overload, checked on the first view; a null or empty array
        // returns null before idMap is read.
        if (views == null || views.length == 0 || (layoutId = idMap.get(i)) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer num;
        // A null tag, or one absent from layoutIds, yields 0.
        if (tag == null || (num = LayoutIds.layoutIds.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public final String convertBrIdToString(int i) {
        // SparseArray.get returns null for unknown ids, so only 0 maps to a name.
        return BrIds.brNames.get(i);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.renlano.base.DataBinderMapperImpl());
        arrayList.add(new com.renlano.common.DataBinderMapperImpl());
        return arrayList;
    }

    public static final class BrIds {

        public static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }
}
