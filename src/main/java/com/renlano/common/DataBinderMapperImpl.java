/*
 * Data binding asks this mapper to turn layout ids and root tags into generated bindings.
 * getDataBinder binds a view only for loading_animation_view. getLayoutId turns that layout's tag
 * back into its id. collectDependencies adds the base adapters mapper, so lookups this one cannot
 * answer are tried there.
 */
package com.renlano.common;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.common.databinding.LoadingAnimationViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mapper of this module: its one binding layout is loading_animation_view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any other layout id gives null.
        if (layoutId == R.layout.loading_animation_view) {
            return LoadingAnimationViewBinding.bind(view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Several roots bind through the first one; a null or empty array gives null.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(bindingComponent, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag gives 0, meaning no layout of this mapper.
        return "layout/loading_animation_view_0".equals(tag) ? R.layout.loading_animation_view : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name, "_all"; every other id gives null.
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
