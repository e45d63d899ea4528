/*
 * Gives typed access to a SharedPreferences file opened through PreferenceUtils under the name
 * "SportmaniacsPrefs". Each reader method returns a field bound to one key with its default value.
 * edit() returns an editor over the same preferences whose methods address the same keys, so
 * reader and editor key strings have to stay identical.
 */
package com.allefen.core_sportmaniacs.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SportmaniacsPrefs_ extends SharedPreferencesHelper {
  public SportmaniacsPrefs_(Context context) {
    super(PreferenceUtils.getSharedPreferences(context, "SportmaniacsPrefs"));
  }

  public SportmaniacsPrefsEditor_ edit() {
    return new SportmaniacsPrefsEditor_(getSharedPreferences());
  }

  /**
   * Returns "[]" when the key has never been written.
   */
  public StringPrefField askedForRunner() {
    return stringField("askedForRunner", "[]");
  }

  /**
   * This and the next two string fields default to an empty string; askedForLeads defaults to
   * false.
   */
  public StringPrefField userId() {
    return stringField("userId", "");
  }

  public StringPrefField user() {
    return stringField("user", "");
  }

  public StringPrefField actionBindingSelected() {
    return stringField("actionBindingSelected", "");
  }

  public BooleanPrefField askedForLeads() {
    return booleanField("askedForLeads", false);
  }

  /**
   * Editor methods return this editor type, so several fields can be chained before the editor's
   * apply() writes them.
   */
  public static final class SportmaniacsPrefsEditor_ extends EditorHelper<SportmaniacsPrefsEditor_> {
    /**
     * Package-private, so code outside this package gets an editor only through edit().
     */
    SportmaniacsPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public StringPrefEditorField<SportmaniacsPrefsEditor_> askedForRunner() {
      return stringField("askedForRunner");
    }

    public StringPrefEditorField<SportmaniacsPrefsEditor_> userId() {
      return stringField("userId");
    }

    public StringPrefEditorField<SportmaniacsPrefsEditor_> user() {
      return stringField("user");
    }

    public StringPrefEditorField<SportmaniacsPrefsEditor_> actionBindingSelected() {
      return stringField("actionBindingSelected");
    }

    public BooleanPrefEditorField<SportmaniacsPrefsEditor_> askedForLeads() {
      return booleanField("askedForLeads");
    }
  }
}
