package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.view_commons.R;

/**
 * Checkbox field. It reads its initial state from the model, shows it as "true" or "false", and
 * sends "1" or "0" to the server.
 */
public class CheckboxField extends AbstractField {
    private CheckBox checkBox;

    public CheckboxField(Context context, Field field, OnFieldChangeListener onFieldChangeListener) {
        super(context, field, onFieldChangeListener);
        this.checkBox = (CheckBox)LayoutInflater.from(context).inflate(R.layout.vc_field_checkbox, this, false);
        this.checkBox.setText(field.getLabel());
        // "on" and "true" match in any case, and "1" matches exactly; null or any other value
        // starts unchecked.
        this.checkBox.setChecked(field.getValue() != null && (field.getValue().toUpperCase().equals("ON") || field.getValue().equals("1") || field.getValue().toUpperCase().equals("TRUE")));
        this.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Any earlier validation error is cleared before listeners see the new state.
            this.checkBox.setError((CharSequence)null);
            this.notifyChange();
        });
        this.addView(this.checkBox);
        // Called last so that listeners receive a fully built field with its initial value.
        this.notifyInit();
    }

    public String getValue() {
        return this.checkBox.isChecked() ? "true" : "false";
    }

    public void setValue(String value) {
        // Unlike the constructor, only the exact strings "true", "1" and "TRUE" check the box
        // here.
        this.checkBox.setChecked("true".equals(value) || "1".equals(value) || "TRUE".equals(value));
    }

    public String getServerValue() {
        return super.getServerValue().equals("true") ? "1" : "0";
    }

    public void showError(String error) {
        this.checkBox.setError(error);
    }

    public boolean isCorrect() {
        return false;
    }
}
