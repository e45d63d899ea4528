/*
 * Keeps a field that draws nothing, reading and writing its value straight on the Field model,
 * reporting init at once, ignoring errors and always counting as correct.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;

import com.allefen.core_sportmaniacs.model.inscription.Field;

public class HiddenField extends AbstractField
{
    public HiddenField(Context context, Field field, OnFieldChangeListener onFieldChangeListener)
    {
        super(context, field, onFieldChangeListener);
        notifyInit();
    }


    @Override
    public String getValue()
    {
        return field.getValue();
    }

    @Override
    public void setValue(String data)
    {
        field.setValue(data);
    }

    @Override
    public void showError(String errorMessage) {}

    @Override
    public boolean isCorrect()
    {
        return true;
    }
}
