package com.allefen.core_sportmaniacs.datastore.user;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.model.user.UserPreference;
import com.allefen.core_sportmaniacs.model.user.UserPreferences;

import java.lang.reflect.Method;

/**
 * Local implementation of IUserDataStore backed by shared preferences. The logged user and the
 * per-race athlete answers are stored as JSON strings, so the User and UserPreferences field names
 * are the stored format.
 */
public class DiskUserDataStore implements IUserDataStore {

    private SportmaniacsPrefs_ myPrefs;
    private Gson gson;

    public DiskUserDataStore(SportmaniacsPrefs_ myPrefs, Gson gson) {
        this.myPrefs = myPrefs;
        this.gson = gson;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION, IN NETWORK LAYER IT HAPPENS THIS TIME
        tokenDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin responseLogin) {
        // AFTER A LOGIN IS PERFORMED, IN BOUNCE FUNCTION SHOULD SAVE LOGGED USER
        if (responseLogin != null && responseLogin.getStatus() != null &&
                responseLogin.getStatus().equals("ok")) {
            // A fresh Gson is used here, not the injected one, so any custom settings on the
            // injected instance do not apply to this write. getData() is not null-checked, so an
            // "ok" response without data throws.
            myPrefs.edit().user().put(new Gson().toJson(responseLogin.getData().getUser())).apply();
        }
    }

    @Override
    public void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION, IN NETWORK LAYER IT HAPPENS THIS TIME
        responseLoginDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String authorization, String lang) {
        // IMPLEMENTED WITH ACCESS TO THE USER STORED IN THE SHARED PREFERENCES!

        if (myPrefs.user().exists()) {

            User user = gson.fromJson(myPrefs.user().get(), User.class);

            // Each key is mapped to a setter by upper-casing its first letter, so "firstName"
            // calls setFirstName(String). An empty key makes substring(0, 1) throw, and the catch
            // below skips it.
            for (String key : updateCredentials.keySet()) {
                try {
                    String firstLetter = key.substring(0, 1).toUpperCase();
                    String methodName = "set" + firstLetter + key.substring(1);
                    // Only setters taking exactly one String match. Non-String fields cannot be
                    // updated this way, and a null value is passed through to the setter.
                    Method method = User.class.getMethod(methodName, String.class);
                    method.invoke(user, updateCredentials.get(key));
                } catch (Exception e) {
                    // KEYS WITHOUT A MATCHING STRING SETTER ON USER ARE SKIPPED
                }
            }

            // The callback gets null instead of a ResponseUpdate, so callers must not read the
            // success data from this store.
            myPrefs.edit().user().put(new Gson().toJson(user)).apply();
            responseLoginDefaultCallback.onSuccess(null);
        } else {
            responseLoginDefaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String authorization) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION, IN NETWORK LAYER IT HAPPENS THIS TIME
        jsonObjectDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(final PhotoUserCredentials photoUserCredentials, String authorization, final ResponseSavePhoto entity) {

        // AFTER A SAVE PROFILE IMAGE OCCURS, THE RESPONSE DATA IS STORED AS THE LOGGED USER'S PHOTO

        if (entity != null && "ok".equals(entity.getStatus())) {

            // getLoggedUser runs synchronously, so the photo is updated before this method
            // returns. If no user is stored, the empty callback ignores the failure.
            getLoggedUser(new EmptyDefaultCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    // Both sizes are set to the same value taken from the response, and
                    // getUserPhoto() must not be null.
                    data.getUserPhoto().setMd(entity.getData());
                    data.getUserPhoto().setSm(entity.getData());
                    // This writes directly instead of through edit().apply(), unlike loginBounced
                    // and updateUser.
                    myPrefs.user().put(gson.toJson(data));
                }
            });

        }
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String authorization) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION, IN NETWORK LAYER IT HAPPENS THIS TIME
        responseBodyDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String authorization) {
        // DISK STORE DOES NOT SUPPORT THIS OPERATION
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(final String raceName, DefaultCallback<Boolean> defaultCallback) {
        // A MANAGED PREFERENCE IS PERSISTED TO FIND OUT IF USER SHOULD BE ASKED FOR AN ATHLETE CHECK

        UserPreferences preferences = null;
        try {
            // A missing entry falls back to an empty JSON array. Malformed JSON is swallowed and
            // treated like no answers, so the user counts as not yet asked.
            preferences = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }
        boolean asked = false;
        if (preferences != null) {
            for (UserPreference it : preferences) {
                // Comparing with getRaceName() first means an entry stored with a null race name
                // throws NullPointerException. The first match wins if duplicates exist.
                if (it.getRaceName().equals(raceName)) {
                    asked = it.isAskedForAthlete();
                    break;
                }
            }
        }

        //asked, if false, user has not been asked
        //if true, user has already been asked
        defaultCallback.onSuccess(asked);
    }

    @Override
    public void askedForAthlete(final String raceName, final boolean isAthlete, DefaultCallback<Boolean> defaultCallback) {
        //user has just been asked for athlete check

        UserPreferences preferences = null;
        try {
            preferences = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }
        boolean confirmed = false;

        // An existing entry for the race is updated in place so the list holds at most one entry
        // per race. Otherwise a new entry is appended below.
        if (preferences != null) {
            for (UserPreference it : preferences) {
                if (it.getRaceName().equals(raceName)) {
                    it.setAskedForAthlete(true);
                    it.setAthlete(isAthlete);
                    confirmed = true;
                    break;
                }
            }
        }

        if (!confirmed) {
            UserPreference pref = new UserPreference();
            pref.setRaceName(raceName);
            pref.setAthlete(isAthlete);
            pref.setAskedForAthlete(true);
            // A stored literal "null" or unreadable JSON leaves preferences null. Starting a new
            // list here drops any unreadable content on the next write.
            if (preferences == null) {
                preferences = new UserPreferences();
            }

            preferences.add(pref);
        }

        // The whole list is rewritten on every answer, so concurrent callers can overwrite each
        // other's changes.
        myPrefs.askedForRunner().put(gson.toJson(preferences));

        defaultCallback.onSuccess(true);
    }

    @Override
    public void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {

        //check if user has been confirmed as an athlete

        UserPreference pref;
        try {
            // Any failure, including unreadable JSON or a null parse result, ends up as null pref,
            // which reports false.
            pref = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class)
                    .getForRace(raceName);
        } catch (Exception e) {
            pref = null;
        }

        // True only when the user was asked for this race and answered yes.
        defaultCallback.onSuccess(pref != null && pref.isAskedForAthlete() && pref.isAthlete());
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        // RECOVERY OF THE LOGGED USER IS MADE WITH SHARED PREFERENCES ACCESS

        if (myPrefs.user().exists()) {
            defaultCallback.onSuccess(gson.fromJson(myPrefs.user().get(), User.class));
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> actionBindingNameCallback) {

        if (!myPrefs.actionBindingSelected().exists()) {
            // An empty string stands for "nothing selected", so an explicitly stored empty name
            // looks the same to callers.
            actionBindingNameCallback.onSuccess("");
        } else {
            actionBindingNameCallback.onSuccess(myPrefs.actionBindingSelected().get());
        }
    }

    @Override
    public void actionBindingPicked(String actionBindingName, DefaultCallback<Boolean> callback) {
        myPrefs.actionBindingSelected().put(actionBindingName);
        callback.onSuccess(true);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Logging out removes the user and the selected binding. askedForLeads is set to false
        // rather than removed, and the askedForRunner answers are kept.
        myPrefs.user().remove();
        myPrefs.actionBindingSelected().remove();
        myPrefs.askedForLeads().put(false);
    }

    @Override
    public void dontAskForLeads(String email, DefaultCallback<Boolean> callback) {
        // This is a single global flag. The email argument is ignored, so it applies to any
        // account on the device.
        myPrefs.askedForLeads().put(true);
        callback.onSuccess(true);
    }

    @Override
    public void askedForLeads(String email, DefaultCallback<Boolean> callback) {
        // This reads the stored flag directly, with no default supplied here.
        callback.onSuccess(myPrefs.askedForLeads().get());
    }
}
