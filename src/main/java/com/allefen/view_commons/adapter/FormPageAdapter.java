/*
 * Pages a multi-page form in a ViewPager, one fragment per group of fields added through addPage.
 * One shared listener is attached to every page fragment. A value change on any page is broadcast
 * to all pages, and each field initialisation runs the optional onInitFields callback. The
 * fragment list drives the page count and getItem, and instantiateItem keeps it in step with the
 * fragments the FragmentManager actually uses.
 */
package com.allefen.view_commons.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.view.fragment.PageFormFragment;
import com.allefen.view_commons.view.fragment.PageFormFragment_;
import com.allefen.view_commons.view.widget.inscription.AbstractField;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FormPageAdapter extends FragmentPagerAdapter {
    private LinkedList<PageFormFragment> pageFormFragments = new LinkedList<>();
    private AbstractField.OnFieldChangeListener onValueChangeListener = null;
    private Runnable onInitFields = null;

    public FormPageAdapter(FragmentManager fm) {
        // Only the visible page is moved to the resumed state; the other pages stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        initListeners();
    }

    public void setOnInitFields(Runnable runnable) {
        onInitFields = runnable;
    }

    private void initListeners() {
        onValueChangeListener = new AbstractField.OnFieldChangeListener() {
            @Override
            public void onFieldValueChanged(AbstractField abstractField) {
                // Every page is notified, including the one holding the changed field, so pages
                // can react to fields on other pages.
                for (PageFormFragment pff : pageFormFragments) {
                    pff.notifyFieldChanged(abstractField);
                }
            }

            @Override
            public void onWSRequestData(String ws, DefaultCallback<String> callback) {

            }

            @Override
            public void onFieldInit(AbstractField abstractField) {
                if (onInitFields != null) {
                    onInitFields.run();
                }
            }

        };
    }

    @Override
    public PageFormFragment getItem(int position) {
        return pageFormFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the FragmentManager can return a previously saved fragment instead of
        // the one from getItem. The list entry is replaced and the listener reattached so that
        // notifications reach the live instance.
        PageFormFragment pff = (PageFormFragment) super.instantiateItem(container, position);
        pageFormFragments.set(position, pff);
        pff.setOnValueChangeListener(onValueChangeListener);
        return pff;
    }

    @Override
    public int getCount() {
        return pageFormFragments.size();
    }

    public void addPage(List<Field> field, LinkedHashMap<String, SubGroup> subgroups) {
        // The field list is copied, so later changes to the caller's list do not reach the page.
        PageFormFragment pff=PageFormFragment_.builder().fields(new LinkedList<>(field)).subgroups(subgroups).build();
        pageFormFragments.add(pff);
        pff.setOnValueChangeListener(onValueChangeListener);
        notifyDataSetChanged();
    }

}
