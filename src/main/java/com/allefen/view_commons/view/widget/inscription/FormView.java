/*
 * Shows a registration form as a pager with one page for each field group that has at least one
 * field, and lets callers read, check and adjust fields across all pages. setForm builds the
 * FormPageAdapter and must run before the methods that read it; only getPagesCount returns a value
 * (0) without one. Data, error messages and field overrides go to every page in adapter order.
 * Touch and key paging are switched off, so pages change only through moveToNext and moveToBack,
 * and two listeners report form initialisation and the starting page index.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldGroup;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.view_commons.adapter.FormPageAdapter;
import com.allefen.view_commons.view.fragment.PageFormFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FormView extends ViewPager {
    public FormView(Context context) {
        super(context);
    }
    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private FormPageAdapter formPageAdapter;
    private OnNotificationListener onInitForm;
    private OnNotificationListener<Integer> onPageChangeListener;
    private String lastPage = null;

    /**
     * Set the listeners before this call: the page listener is notified here, once, with the
     * starting index, and the init lambda reads onInitForm only when the adapter fires it.
     */
    public void setForm(Form form, FragmentManager supportFragmentManager)
    {
        formPageAdapter = new FormPageAdapter(supportFragmentManager);
        formPageAdapter.setOnInitFields(()->{
            if(onInitForm != null) onInitForm.onNotification(null);
        });
        for (FieldGroup group: form.getOrderedFieldGroup())
        {
            List<Field> fields = form.getFieldsInGroups(group);

            // Groups with no fields get no page, so page index i need not match the i-th group.
            if(fields.size() > 0) formPageAdapter.addPage(fields, form.getSubgroups());
        }

        // Keeps pages up to 100 positions away attached, so pages out of view are not torn down
        // while moving through the form.
        setOffscreenPageLimit(100);
        setAdapter(formPageAdapter);
        notifiyListener(onPageChangeListener, getCurrentPage());
    }
    public int getCurrentPage(){ return getCurrentItem(); }
    public int getPagesCount(){ return formPageAdapter == null ?  0 : formPageAdapter.getCount(); }


    /**
     * An exception thrown by the listener is printed and swallowed, so a failing listener cannot
     * break form setup.
     */
    private <T> void notifiyListener(OnNotificationListener<T> listener, T data){
        if(listener != null)
        {
            try
            {
                listener.onNotification(data);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    public void setOnPageChangeListener(OnNotificationListener<Integer> onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setOnInitForm(OnNotificationListener onInitForm) {
        this.onInitForm = onInitForm;
    }


    /**
     * A key found on several pages keeps the value from the later page; the LinkedHashMap keeps
     * keys in page order.
     */
    public HashMap<String, String> getAllData(){
        HashMap<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            result.putAll(formPageAdapter.getItem(i).getData());
        }

        return result;
    }

    public String getCurrentPageGroupName() {
        return formPageAdapter.getItem(getCurrentPage()).getGroupName();
    }

    public boolean isLastPage(int page) {
        if(lastPage == null) return page > getPagesCount() - 1;

        PageFormFragment fragment = formPageAdapter.getItem(page);

        // With a group name set, the last page is the one whose group has that name, whatever its
        // index.
        return lastPage.equals(fragment.getGroupName());
    }

    public void setLastPageGroupName(String s) {
        lastPage = s;
    }

    /**
     * Notifies fields errors
     */
    public boolean notifyErrors(List<FieldMessage> fieldMessages)
    {
        boolean errorsNotified = false;
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            // The |= operator does not short-circuit, so every page gets the messages; the result
            // is true if any page reported an error.
            errorsNotified |= formPageAdapter.getItem(i).notifyErrors(fieldMessages);
        }
        return errorsNotified;
    }

    /**
     * Returning false from this and the two handlers below stops swiping and key paging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public void moveToNext(){
        // Example: with 3 pages and current page 2, 3 is not below 3, so the pager stays put.
        if((getCurrentPage() + 1) < formPageAdapter.getCount())
        {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

    public void moveToBack(){
        if(getCurrentPage() > 0)
            setCurrentItem(getCurrentPage() - 1);
    }

    public interface OnNotificationListener<T>{
        void onNotification(T data);
    }

    /**
     * Drops everything up to and including the 11-character marker "[override][" and the final
     * character: "data[override][email]" becomes "email". Names without the marker pass through
     * unchanged.
     */
    private String correctFieldName(String field){
        int override = field.indexOf("[override][");
        if(override != -1)
        {
            field = field.substring(override + 11, field.length() - 1);
        }

        return field;
    }

    public void overrideField(FieldMessage field) {
        // The passed message is changed in place before every page sees it.
        field.setField(correctFieldName(field.getField()));
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            formPageAdapter.getItem(i).overrideField(field);
        }
    }
}
