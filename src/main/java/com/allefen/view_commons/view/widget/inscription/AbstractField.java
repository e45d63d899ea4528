/*
 * Base view for one registration form field built from a Field model. The static factory picks a
 * subclass from the field type. Subclasses supply the value, validation and error display, and
 * call notifyInit and notifyChange. notifyChange informs the listener and, for fields with a
 * deferred web-service check, asks the listener to fetch a URL built from the value. An error in
 * that response is then shown on the thread that constructed the field. notifyOtherFieldChanged
 * shows or hides this field according to the Field's dependency on another field's value.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import java.util.regex.Matcher;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;

public abstract class AbstractField extends LinearLayout {
    protected OnFieldChangeListener onFieldChangeListener;
    protected final Field field;
    protected Handler handler;

    public AbstractField(Context context, Field field, OnFieldChangeListener onFieldChangeListener) {
        super(context);
        this.field = field;
        this.onFieldChangeListener = onFieldChangeListener;
        // The no-argument Handler binds to the constructing thread's looper, so fields must be
        // created on the UI thread for the posted showError calls to land there.
        this.handler = new Handler();
    }

    public static AbstractField fieldFactoryByType(Context context, Field field, OnFieldChangeListener onFieldChangeListener) {
        // date, email, phone and text all share TextField, and any unknown type falls back to
        // HiddenField.
        switch (field.getType()) {
            case "checkbox":
                return new CheckboxField(context, field, onFieldChangeListener);
            case "date":
            case "email":
            case "phone":
            case "text":
                return new TextField(context, field, onFieldChangeListener);
            case "select":
                return new SelectField(context, field, onFieldChangeListener);
            case "hidden":
            default:
                return new HiddenField(context, field, onFieldChangeListener);
        }
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract void showError(String error);

    public abstract boolean isCorrect();

    public String getName() {
        return this.field.getName();
    }

    public FieldMessage obtainResult() {
        FieldMessage message = new FieldMessage();
        message.setField(this.field.getName());
        message.setMessage(this.getValue());
        return message;
    }

    public void setOnFieldChangeListener(OnFieldChangeListener onFieldChangeListener) {
        this.onFieldChangeListener = onFieldChangeListener;
    }

    protected void notifyChange() {
        if (this.onFieldChangeListener != null) {
            this.onFieldChangeListener.onFieldValueChanged(this);
        }

        if (this.onFieldChangeListener != null && this.field.getWs_deferred() && this.field.getWs() != null) {
            // The placeholder is a colon, letters, then "?". For example, ws "/check/:email?x=1"
            // with value "a@b" becomes "/check/a@b?x=1". quoteReplacement keeps "$" or "\" in the
            // value from being read as group references.
            String url = this.field.getWs().replaceAll(":[a-z|A-Z]+\\?", Matcher.quoteReplacement(this.getValue() + "?"));
            this.onFieldChangeListener.onWSRequestData(url, new DefaultCallback<String>() {
                public void onSuccess(String entity) {
                    String errorMessage = "";
                    JsonObject object = (new GsonBuilder()).create().fromJson(entity, JsonObject.class);
                    // Only a status other than "ok" triggers an error. The message comes from a
                    // string "messages" or its first array element, and an empty string is shown
                    // when neither exists. Failures are ignored.
                    if (object.has("status") && !object.get("status").getAsString().equals("ok")) {
                        if (object.has("messages")) {
                            if (object.get("messages").isJsonPrimitive()) {
                                errorMessage = object.get("messages").getAsString();
                            } else if (object.get("messages").isJsonArray()) {
                                JsonArray array = object.get("messages").getAsJsonArray();
                                if (array.size() > 0) {
                                    errorMessage = array.get(0).getAsString();
                                }
                            }
                        }

                        String finalErrorMessage = errorMessage;
                        AbstractField.this.handler.post(() -> AbstractField.this.showError(finalErrorMessage));
                    }

                }

                public void onFailure(String msg, int code) {
                }
            });
        }

    }

    protected void notifyInit() {
        if (this.onFieldChangeListener != null) {
            this.onFieldChangeListener.onFieldInit(this);
        }

    }

    public void notifyOtherFieldChanged(AbstractField otherField) {
        if (this.field.getDependent() != null) {
            int visibility = this.field.getDependent().meetConditionIfAny(otherField.getName(), otherField.getValue());
            // -1 means the other field is not a condition and visibility is kept; 1 shows this
            // field, and any other result hides it.
            if (visibility != -1) {
                this.setVisibility(visibility == 1 ? View.VISIBLE : View.GONE);
            }
        }

    }

    public String getGroupName() {
        return this.field != null ? this.field.getGroup().getKey() : "";
    }

    /**
     * The value sent to the server defaults to the displayed value; subclasses can override it to
     * encode differently.
     */
    public String getServerValue() {
        return this.getValue();
    }

    public interface OnFieldChangeListener {
        void onFieldValueChanged(AbstractField field);

        void onFieldInit(AbstractField field);

        void onWSRequestData(String url, DefaultCallback<String> callback);
    }
}
