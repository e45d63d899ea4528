package com.allefen.core_sportmaniacs.datastore.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Keys of the "SportmaniacsPrefs" preference file. The companion SportmaniacsPrefs_ is committed
 * and kept by hand, so a key changed here must be changed there too.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SportmaniacsPrefs {

    /**
     * JSON array of UserPreference, one entry per race the user was asked about.
     */
    @DefaultString("[]")
    String askedForRunner();

    /**
     * Each method name is the key in the preference file, so renaming one loses the value stored
     * under it.
     */
    String userId();

    /**
     * JSON of the logged User.
     */
    String user();

    String actionBindingSelected();

    boolean askedForLeads();
}
