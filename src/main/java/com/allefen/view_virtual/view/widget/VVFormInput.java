/*
 * A labelled text field for one form item. The constructor inflates the layout and hooks up a
 * watcher that re-validates after each edit. initItem fills the hint and name from a CVFormItem,
 * and verifyField reports whether a visible field is empty. getFormInputName and getFormInputValue
 * give the name-value pair that a caller collects. A subclass can override init to use another
 * layout, but it must still assign textInputLayout and editText and call addTextWatcher.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_virtual.R;

public class VVFormInput extends FrameLayout {

    protected TextInputLayout textInputLayout;
    protected AppCompatEditText editText;
    protected String inputName;

    public VVFormInput(Context context) {
        super(context);
        init();
    }

    public VVFormInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VVFormInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because the layout is attached to this view, v is this, so the lookups below search the
        // inflated children.
        View v = inflater.inflate(R.layout.vv_widget_form_input, this, true);
        textInputLayout = (TextInputLayout) v.findViewById(R.id.textInputLayout);
        editText = (AppCompatEditText) v.findViewById(R.id.editText);
        addTextWatcher();
    }

    protected void addTextWatcher(){
        // Watcher para validar el campo al escribir
        TextWatcher watch = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Validates only after the text has changed, so each keystroke sets or clears the
            // empty-field error.
            public void afterTextChanged(Editable s) {
                verifyField();
            }

        };
        editText.addTextChangedListener(watch);
    }

    /**
     * A hidden field always passes and keeps its error state. For a visible field, empty text
     * shows the incomplete-field error, moves focus to the field and returns false. Any text
     * clears the error and returns true.
     */
    public boolean verifyField() {

        if(editText.getVisibility() == VISIBLE) {
            if (editText.getText().length() == 0) {
                showError(getContext().getString(R.string.incomplete_field));
                editText.requestFocus();
                return false;
            }
            showError(null);
        }
        return true;
    }

    /**
     * Adds position to the ids so that several inputs in one form get distinct ids; for example,
     * the input at position 2 gets R.id.editText plus 2. The label is translated first, then used
     * as the hint for both the layout and the field.
     */
    public void initItem(CVFormItem item, int position){
        Translatable data = new Translator().translate(getContext(), item.getLabel());

        textInputLayout.setHint(data.getLiteral());
        textInputLayout.setId(R.id.textInputLayout + position);
        editText.setHint(data.getLiteral());
        editText.setId(R.id.editText + position);
        inputName = item.getName();
    }

    public void showError(String error){
        // TextInputLayout wraps its field in an inner frame, so the field's grandparent is
        // checked. When it is a TextInputLayout the error goes on the layout; otherwise it goes on
        // the field itself. A null error clears it.
        if (editText.getParent() != null && editText.getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout)editText.getParent().getParent()).setError(error);
        } else {
            editText.setError(error);
        }
    }

    public String getFormInputName(){
        return inputName;
    }

    public String getFormInputValue(){
        return editText.getText().toString();
    }

}
