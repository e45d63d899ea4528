/*
 * Builds a vertical form of text inputs, one per requested field name, each wrapped in a
 * TextInputLayout with a translated hint and an optional prefilled value. Callers first pass the
 * names, values and a ClubService to initFields, which creates the inputs in order and records
 * them in the fields list. lockFields, unlockFields, getFields and verifyFields then all work on
 * that list. Field names pick special behaviour: phone and postalcode change the keyboard type,
 * dateofbirthday opens a date picker, and club becomes an autocomplete filled asynchronously from
 * the club service. Any edit clears the error on that input, and verifyFields stops at the first
 * input that fails.
 */
package com.allefen.view_commons.view.widget.leadfield;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_sportmaniacs.model.club.Club;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_commons.utils.ValidationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Widget to show inputText fields showing name of what user needs to enter.
 */
public class LeadFields extends LinearLayout {

    /**
     * Inputs in the order they were created, which follows the order of the names given to
     * initFields; replaced with a new list on each initFields call.
     */
    private ArrayList<EditText> fields;
    /**
     * Kept so configureAsClub can request the club list; initFields assigns it before creating any
     * input, so it is set when a club field is built.
     */
    private ClubService clubService;

    /**
     * Each constructor ends in init, so the orientation and an empty list exist even before
     * initFields, and lock, unlock and verify on a fresh widget loop over nothing.
     */
    public LeadFields(Context context) {
        super(context);
        init();
    }

    public LeadFields(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeadFields(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**************************************************************************************************
     *********************************             INIT             **********************************
     **************************************************************************************************/

    /**
     * Configurations needed before start expanding fields.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        fields = new ArrayList<>();
    }

    /**
     * Expand fields with their names to show what user needs to enter.
     * @param leadFields name from what user needs to enter.
     * @param leads values to fill
     * @param clubService needed to get club name autocompletion available clubs
     */
    public void initFields(List<String> leadFields, List<String> leads, ClubService clubService) {
        // Must be assigned before the loop, because expandField calls configureAsClub, which uses
        // it immediately.
        this.clubService = clubService;
        fields = new ArrayList<>();
        // With null or empty names nothing is added and fields stays empty.
        if (leadFields != null && leadFields.size() > 0) {
            // One themed context is shared by all inputs so they take the Form_Input_Default
            // style.
            Context wrapperContext = new ContextThemeWrapper(getContext(), R.style.Form_Input_Default);
            for (int i = 0 ; i < leadFields.size() ; i++) {
                // Values are matched to names by index; when leads is shorter, the remaining
                // inputs start empty, e.g. names [name, phone, club] with values [X] leave phone
                // and club empty.
                expandField(leadFields.get(i), i < leads.size() ? leads.get(i) : "", wrapperContext);
            }
        }
    }

    /**
     * Create composed view and agregate it to this LinearLayout.
     * @param leadField text that shows what user needs to enter.
     * @param lead value to fill
     * @param context needed to create content views.
     */
    private void expandField(String leadField, String lead, Context context) {
        // Each input gets its own TextInputLayout with a 10 dp bottom margin converted to pixels
        // for this screen.
        TextInputLayout textInputLayout = new TextInputLayout(context, null, 0);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) ScaleSizeUtil.dpToPx(getContext(), 10));
        textInputLayout.setLayoutParams(layoutParams);

        final EditText editText;
        // Only the club field is an AutoCompleteTextView, which configureAsClub relies on when it
        // casts.
        if ("club".equalsIgnoreCase(leadField)) {
            editText = new AutoCompleteTextView(context);
        } else {
            editText = new EditText(context);
        }
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        editText.setHint(translateFieldHint(leadField));
        // The tag keeps the raw field name so callers of getFields can tell which value belongs to
        // which name.
        editText.setTag(leadField);
        editText.setText(lead);
        // TYPE_CLASS_TEXT is the default; the branches below replace it for the named fields, and
        // configureAsDate sets its own type.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        if ("phone".equalsIgnoreCase(leadField)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("postalcode".equalsIgnoreCase(leadField)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("dateofbirthday".equalsIgnoreCase(leadField)) {
            configureAsDate(editText);
        } else if ("club".equalsIgnoreCase(leadField)) {
            configureAsClub((AutoCompleteTextView) editText);
        }

        textInputLayout.addView(editText);

        // The list order matches the on-screen order, since both follow the loop in initFields.
        fields.add(editText);

        // Clear the error as soon as the user edits the field
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The watcher is added after setText(lead), so the initial value does not fire it;
                // later changes, including dates written by the picker, do. Passing 0 clears the
                // error.
                showError(editText, 0);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        this.addView(textInputLayout);
    }

    /**
     * Translates hint of EditText to display correct translated value.
     * @param hint to be searched and translated.
     * @return translated value.
     */
    private String translateFieldHint(String hint) {
        // The field name serves as both lookup code and literal, marked as translatable; the
        // literal of the Translatable returned by Translator becomes the hint.
        Translatable translatable = new Translatable();
        translatable.setCode(hint);
        translatable.setLiteral(hint);
        translatable.setTranslatable(true);

        return new Translator().translate(getContext(), translatable).getLiteral();
    }

    private void configureAsClub(AutoCompleteTextView editText) {
        // The adapter starts empty and is attached at once; club keys are appended only when the
        // callback reports success with non-null data, so suggestions appear whenever the request
        // finishes and stay empty if it fails.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        clubService.getClubs(new UnifiedDefaultCallback<ClubResponse>() {
            @Override
            public void onResult(boolean b, ClubResponse clubResponse, String s, int i) {
                if (b && clubResponse != null && clubResponse.getData() != null) {
                    adapter.addAll(getClubs((ArrayList<Club>) clubResponse.getData()));
                }
            }
        });

        editText.setAdapter(adapter);
    }

    /**
     * Maps each Club to its key, keeping order; a null list gives an empty list.
     */
    private ArrayList<String> getClubs(ArrayList<Club> clubs) {
        ArrayList<String> returnList = new ArrayList<>();
        if (clubs != null) {
            for (Club club : clubs) {
                returnList.add(club.getKey());
            }
        }

        return returnList;
    }

    private void configureAsDate(EditText editText) {
        // Not focusable, so tapping does not open the keyboard; the click listener opens the date
        // picker, and the text is set from the picker.
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_CLASS_DATETIME);
        editText.setMaxLines(1);
        editText.setLines(1);
        editText.setOnClickListener(v -> onDateClicked(editText));

        // Also opens the picker if the input gains focus by some other route.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                onDateClicked((EditText) view);
            }
        });
    }

    private void onDateClicked(EditText editText) {
        // monthOfYear from the dialog is zero-based like Calendar.MONTH, so it is stored without
        // offset; the text is written as yyyy-MM-dd with a one-based month.
        DatePickerDialog.OnDateSetListener onDateListener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            editText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateCalendar.getTime()));
        };

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // An existing yyyy-MM-dd value preselects that day; empty or unparsable text leaves the
        // picker on today, and the parse error is only printed.
        if (editText.getText().length() > 0) {
            try {
                cal.setTime(sdf.parse(editText.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog popUpDatePicker = new DatePickerDialog(
                getContext(),
                android.R.style.Theme_Holo_Dialog,
                onDateListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        popUpDatePicker.show();
    }

    /**
     * Shows an error string in an EditText.
     * @param field to show the error over it
     * @param error message to show over field
     */
    private void showError(EditText field, int error) {
        // Resource id 0 stands for no error and becomes a null message, which clears it.
        showError(field, error == 0 ? null : getResources().getString(error));
    }
    public void showError(EditText field, String error) {
        // When the input's grandparent is a TextInputLayout the message is shown by that layout,
        // otherwise on the EditText itself; a null message clears it either way.
        if (field.getParent() != null && field.getParent().getParent() instanceof TextInputLayout)
            ((TextInputLayout) (field.getParent().getParent())).setError(error);
        else field.setError(error);
    }

    private void requestFocus(View field) {
        // Same grandparent lookup as showError: focus is cleared and requested again on the
        // enclosing TextInputLayout if there is one, else on the input.
        if (field.getParent() != null && field.getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout) (field.getParent().getParent())).clearFocus();
            ((TextInputLayout) (field.getParent().getParent())).requestFocus();
        } else {
            field.clearFocus();
            field.requestFocus();
        }
    }

    /**************************************************************************************************
     *********************************         UTILITY METHODS        *********************************
     **************************************************************************************************/

    /**
     * Verify one field. Return false and focus it if it not verify requirements.
     * @param field to be verified.
     * @return false if invalid, else true.
     */
    private boolean verifyField(EditText field, int minimumLength) {
        // Only visible inputs are checked; an input that is not visible always passes.
        if (field.getVisibility() == VISIBLE) {
            // A length equal to the minimum already fails: with 3 from verifyFields, "abc" fails
            // and "abcd" passes.
            if (field.getText().length() <= minimumLength) {
                requestFocus(field);
                showError(field, R.string.incomplete_field);
                return false;
            } else if (((field.getInputType() | InputType.TYPE_CLASS_PHONE) == field.getInputType())
                    && !ValidationUtils.isPhone(field.getText().toString())){
                // Reached when the OR above leaves the input type unchanged, i.e. every bit of
                // TYPE_CLASS_PHONE is set, which among the types set in expandField holds only for
                // the phone field; text that ValidationUtils.isPhone rejects gets the same
                // incomplete_field message.
                requestFocus(field);
                showError(field, R.string.incomplete_field);
                return false;
            }
        }
        return true;
    }

    /**
     * Locks all displayed lead fields (EditText).
     */
    public void lockFields() {
        // Disables every input in fields; the layouts around them are untouched.
        for (EditText editable : fields) {
            editable.setEnabled(false);
        }
    }

    /**
     * Unlocks all displayed lead fields (EditText).
     */
    public void unlockFields() {
        for (EditText editable : fields) {
            editable.setEnabled(true);
        }
    }

    /**************************************************************************************************
     *********************************             GETTERS            *********************************
     **************************************************************************************************/

    /**
     * Returns EditTexts on this layout.
     * @return fields.
     */
    public List<EditText> getFields() {
        // Returns the live list, not a copy, so changes made through it affect lockFields,
        // unlockFields and verifyFields.
        return fields;
    }

    /**************************************************************************************************
     *********************************            VERIFY             **********************************
     **************************************************************************************************/

    /**
     * Verify all persons fields. Return false and focus the wrong field.
     * @return true if all fields are valid.
     */
    public boolean verifyFields() {
        // Checks in creation order and stops at the first failure, so only that input gets focus
        // and an error message.
        for(EditText field : fields) {
            if (!verifyField(field, 3)) {
                return false;
            }
        }
        return true;
    }

}
