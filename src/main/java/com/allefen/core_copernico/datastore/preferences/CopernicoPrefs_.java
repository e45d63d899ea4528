package com.allefen.core_copernico.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed access to the "CopernicoPrefs" preference file of the live screens: the push
 * subscription id, the saved results filters (JSON list), the user's inscriptions by race (JSON
 * object of race slug to athlete) and the Twitter login. Each key has one reader and, where
 * something writes it through the editor, one matching editor method.
 */
public class CopernicoPrefs_ extends SharedPreferencesHelper {

    public CopernicoPrefs_(Context context) {
        // Changing the file name leaves every value written under the old name unread.
        super(PreferenceUtils.getSharedPreferences(context, "CopernicoPrefs"));
    }

    public CopernicoPrefsEditor_ edit() {
        // Each call gives a new editor over the same file.
        return new CopernicoPrefsEditor_(getSharedPreferences());
    }

    /**
     * An empty string means the device has no subscription yet.
     */
    public StringPrefField subscriptionId() {
        return stringField("subscriptionId", "");
    }

    /**
     * The default "[]" is an empty JSON list.
     */
    public StringPrefField filterResults() {
        // Readers parse this as a JSON list, so the default must stay valid JSON.
        return stringField("filterResults", "[]");
    }

    public StringPrefField userInscription() {
        // Empty by default, and "" is not a JSON object. Callers must treat it as no inscriptions
        // before parsing.
        return stringField("userInscription", "");
    }

    public StringPrefField twitterSession() {
        // Empty until a Twitter login is stored.
        return stringField("twitterSession", "");
    }

    /**
     * The key strings here must match the ones in the reader methods above.
     */
    public static final class CopernicoPrefsEditor_ extends EditorHelper<CopernicoPrefsEditor_> {
        CopernicoPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> subscriptionId() {
            // Same key string as the subscriptionId() reader; change both together.
            return stringField("subscriptionId");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> userInscription() {
            return stringField("userInscription");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterSession() {
            return stringField("twitterSession");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterToken() {
            return stringField("twitterToken");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterUsername() {
            return stringField("twitterUsername");
        }
    }
}
