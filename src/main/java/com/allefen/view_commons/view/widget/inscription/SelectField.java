/*
 * Draws a single-choice field as a text box that opens a bottom-sheet list of options; each
 * option's key is the stored value and its value is the text shown. Options come from the Field
 * model or, when the field names a web service, from a JSON reply fetched through the change
 * listener. Either path ends in notifyInit, which resolves selectedItem from the field's value and
 * fills the text box before the base class reports readiness. Picking an option updates the index,
 * text and error icon, then notifies the change.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldOption;
import com.allefen.view_commons.R;
import com.allefen.view_commons.adapter.BottomList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Create a Select type field
 */
public class SelectField extends AbstractField 
{
    /**
     * Null until options are loaded; selectedItem indexes into it, or is -1 for no selection.
     */
    private List<FieldOption> fieldOptionList;
    private TextView textView;
    private TextView error;
    private int selectedItem;
    private TextView label;

    public SelectField(Context context, Field field, OnFieldChangeListener onFieldChangeListener)
    {
        super(context, field, onFieldChangeListener);
        View view = LayoutInflater.from(context).inflate(R.layout.vc_field_select, this, false);
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setOnClickListener(v -> showOptions());

        label = (TextView) view.findViewById(R.id.label);
        error = (TextView) view.findViewById(R.id.error);

        addView(view);

        if(StringUtils.isEmpty(field.getLabel())) label.setVisibility(GONE);
        else label.setText(field.getLabel());

        if(!StringUtils.isEmpty(field.getWs()))
        {
            askForOptions();
        }
        else
        {
            fieldOptionList = field.getOptions();
            // Only static option lists hide the field when they hold one option or none;
            // web-service lists never reach this line.
            if(field.getOptions() == null || field.getOptions().size() <= 1) setVisibility(GONE);
            notifyInit();
        }
    }

    @Override
    protected void notifyInit() {
        // The index is resolved before super.notifyInit, so anything reacting to init reads the
        // selected key through getValue.
        selectedItem = getIndexByValue(field.getValue());
        populateValue();
        super.notifyInit();
    }

    private void askForOptions()
    {
        if(onFieldChangeListener != null)
        {
            // The reply arrives later, so until then fieldOptionList stays null and tapping the
            // box does nothing.
            onFieldChangeListener.onWSRequestData(field.getWs(), new DefaultCallback<String>() {
                @Override
                public void onSuccess(String object) {
                    parseJson(object);
                }

                @Override
                public void onFailure(String message, int code) {
                    // On failure, init still runs; with no options the index becomes -1 and the
                    // box stays empty.
                    notifyInit();
                }
            });
        }
        else
        {
            notifyInit();
        }
    }

    /**
     * Expects an object with a "data" array of {"key","value"} entries; without "data", the option
     * list is left as it was.
     */
    private void parseJson(String ws) {
        com.google.gson.Gson gson = new GsonBuilder().create();
        JsonObject jsonObject = gson.fromJson(ws, JsonObject.class);
        if(jsonObject.has("data"))
        {
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");

            fieldOptionList = new LinkedList<>();
            for (int i = 0; i < jsonArray.size(); i++)
            {
                JsonObject element = jsonArray.get(i).getAsJsonObject();
                FieldOption option = new FieldOption();
                option.setKey(element.get("key").getAsString());
                option.setValue(element.get("value").getAsString());
                fieldOptionList.add(option);
            }
        }

        notifyInit();
    }

    /**
     * Example: keys ["a","b"] give 1 for "b" and fall back to 0 for "z"; a null list gives -1.
     */
    private int getIndexByValue(String value) {
        if(fieldOptionList != null)
        {
            for (int i = 0; i < fieldOptionList.size(); i++) {
                if(StringUtils.isEqual(value, fieldOptionList.get(i).getKey())) return i;
            }
            if(fieldOptionList.size() > 0) return 0;
        }
        return -1;
    }

    @Override
    public boolean isCorrect()
    {
        throw new RuntimeException("Not implemented Yet");
    }

    @Override
    public String getValue()
    {
        // Checks the loaded options, so web-service options are read as well as static ones.
        if(selectedItem == -1 || fieldOptionList == null) return "";
        else return fieldOptionList.get(selectedItem).getKey();
    }

    @Override
    public void setValue(String data)
    {
        // Matches by key, like getValue and getIndexByValue; with no match, or no options, the
        // selection stays as it was.
        for (int i = 0; fieldOptionList != null && i < fieldOptionList.size() ; i++)
        {
            if(fieldOptionList.get(i).getKey().equals(data))
            {
                selectedItem = i;
                populateValue();
                break;
            }
        }
    }

    private void populateValue() {
        // Shows the option's display value, not its key.
        if(selectedItem == -1) textView.setText("");
        else textView.setText(fieldOptionList.get(selectedItem).getValue());
    }

    @Override
    public void showError(String errorMessage) {
        error.setVisibility(VISIBLE);

        error.setText(errorMessage);
        // Swaps the dropdown arrow for an error icon; hideError restores the arrow after the next
        // pick.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.vc_ic_error_small), null);
    }

    private void hideError()
    {
        error.setVisibility(GONE);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.vc_ic_dropdown), null);
    }

    private void showOptions()
    {
        if(fieldOptionList != null)
        {
            BottomList bottomList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());

            // Labels keep the list order, so the position the dialog returns is also the option
            // index.
            ArrayList<String> optionList = new ArrayList<>();
            for (FieldOption option : fieldOptionList) {
                optionList.add(option.getValue());
            }

            bottomList.showBottomListview(dialog, getContext(), optionList, (item, position) -> {
                // The dialog is closed first, then the pick is stored, shown, cleared of errors
                // and reported.
                dialog.cancel();

                this.selectedItem = position;
                populateValue();
                hideError();
                notifyChange();
            }, this.selectedItem);
        }
    }
}
