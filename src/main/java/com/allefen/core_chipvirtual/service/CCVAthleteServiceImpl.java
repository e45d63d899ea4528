package com.allefen.core_chipvirtual.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Keeps the current athlete on the phone, as JSON in the "CCV_PREFS" shared preferences under
 * "CURRENT_ATHLETE". Chip numbers are 8 random upper-case hex digits, e.g. "3FA09B1C".
 */
public class CCVAthleteServiceImpl implements CCVAthleteService {

    private static final String PREFS = "CCV_PREFS";
    private static final String KEY_CURRENT_ATHLETE = "CURRENT_ATHLETE";

    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    public CCVAthleteServiceImpl(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        this.sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Answers null when no athlete was stored yet, and fails when the stored one cannot be read.
     */
    @Override
    public void getCurrentAthlete(DefaultCallback<CCVAthlete> callback) {
        String json = sharedPreferences.getString(KEY_CURRENT_ATHLETE, null);
        if (json == null) {
            // "No athlete stored" counts as success with null, not as a failure.
            callback.onSuccess(null);
            return;
        }
        CCVAthlete athlete;
        try {
            athlete = gson.fromJson(json, CCVAthlete.class);
        } catch (Exception e) {
            // Code 0, because a parse error has no status code.
            callback.onFailure(e.getMessage(), 0);
            return;
        }
        callback.onSuccess(athlete);
    }

    /**
     * A null athlete clears the stored one; the answer tells whether the change was written.
     */
    @Override
    public void setCurrentAthlete(CCVAthlete athlete, DefaultCallback<Boolean> callback) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (athlete == null) {
            editor.remove(KEY_CURRENT_ATHLETE);
        } else {
            editor.putString(KEY_CURRENT_ATHLETE, gson.toJson(athlete));
        }
        // commit writes on the calling thread and reports whether the write worked; apply would
        // report nothing.
        callback.onSuccess(editor.commit());
    }

    @Override
    public String generateChipNumber() {
        // %08X pads to 8 digits and prints a negative int unsigned, e.g. -1 gives "FFFFFFFF".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%08X", random.nextInt());
    }
}
