package com.allefen.core_copernico;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Mapper for this module's data binding. The module has no binding layouts, so it binds nothing
 * and knows only the binding id 0 ("_all"); view_selector's DataBinderMapperImpl collects it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // No layout in this module has a binding, so every layout id gets null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means the tag names no layout of this module.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Any id but 0 is unknown here.
        return localId == 0 ? "_all" : null;
    }
}
