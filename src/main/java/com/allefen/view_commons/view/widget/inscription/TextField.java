/*
 * Draws a free-text field with a floating label, choosing the keyboard from the field type. Each
 * edit clears the shown error and restarts a one-second timer, so notifyChange runs once typing
 * pauses rather than on every keystroke. Values are read and written directly on the edit box.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.view_commons.R;

public class TextField extends AbstractField
{
    private TextInputLayout textInputLayout;
    private TextInputEditText textInputEditText;
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the pending notification.
     */
    private Runnable notifyRunnable = () -> notifyChange();

    public TextField(Context context, Field field, OnFieldChangeListener onFieldChangeListener)
    {
        super(context, field, onFieldChangeListener);
        View view = LayoutInflater.from(context).inflate(R.layout.vc_field_text, this, false);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
        textInputEditText = (TextInputEditText) view.findViewById(R.id.textInput);

        textInputLayout.setHint(field.getLabel());
        // The initial text is set before the watcher is added, so it triggers no change
        // notification.
        textInputEditText.setText(field.getValue());
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                textInputEditText.setError(null);
                // Cancelling here and reposting in afterTextChanged debounces: typing three
                // characters inside a second gives one notifyChange, one second after the last.
                handler.removeCallbacks(notifyRunnable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                handler.postDelayed(notifyRunnable, 1000);
            }
        });
        // Other types keep the input type set by the layout.
        switch (field.getType())
        {
            case "date":
                textInputEditText.setInputType(InputType.TYPE_CLASS_DATETIME);
                break;
            case "email":
                textInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "phone":
                textInputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        addView(view);
        notifyInit();
    }

    @Override
    public String getValue()
    {
        return textInputEditText.getText().toString();
    }

    @Override
    public void setValue(String data) {
        // Goes through the watcher, so a programmatic value also notifies after the delay.
        textInputEditText.setText(data);
    }

    @Override
    public void showError(String errorMessage) {
        if(textInputEditText != null) textInputEditText.setError(errorMessage);
    }

    @Override
    public boolean isCorrect()
    {
        return false;
    }
}
