/*
 * A form input that is filled from a date picker instead of by typing. A click opens a
 * DatePickerDialog, and the chosen day is written into the field as year-month-day text.
 * Validation, naming and reading the value come from VVFormInput.
 */
package com.allefen.view_virtual.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VVFormInputDate extends VVFormInput {

    public VVFormInputDate(Context context) {
        super(context);
    }

    public VVFormInputDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVFormInputDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.vv_widget_form_date, this, true);
        textInputLayout = (TextInputLayout) v.findViewById(R.id.textInputLayout);
        editText = (AppCompatEditText) v.findViewById(R.id.editText);
        editText.setOnClickListener(v1 -> onClicked());
        addTextWatcher();
    }

    /**
     * Null until the first click. After that it holds the last picked day, so the dialog reopens
     * on it.
     */
    private Calendar birthdaySelected;

    private void onClicked() {
        DatePickerDialog.OnDateSetListener listener =
                (view, year, month, dayOfMonth) -> {
                    birthdaySelected=Calendar.getInstance();
                    birthdaySelected.set(Calendar.YEAR,year);
                    birthdaySelected.set(Calendar.MONTH,month);
                    birthdaySelected.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    SimpleDateFormat simpleDateForma =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Setting the text also fires the watcher, which runs verifyField on the new,
                    // non-empty value.
                    editText.setText(simpleDateForma.format(birthdaySelected.getTime()));
                    showError(null);
                };

        // The first time the dialog opens, it starts at the current date.
        if(birthdaySelected == null)
            birthdaySelected=Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Dialog, listener,
                birthdaySelected.get(Calendar.YEAR),
                birthdaySelected.get(Calendar.MONTH),
                birthdaySelected.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }



}
