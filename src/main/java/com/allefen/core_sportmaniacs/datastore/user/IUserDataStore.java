/*
 * Declares the account calls (login, register, profile update, photo uploads, password recovery
 * and change, token check) and the per-device flags: the athlete question asked per race name, the
 * chosen action binding, and the leads question per email. Every call answers through a callback.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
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
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;

/**
 * A source of user data: the server (account calls) or the device (logged user and the flags
 * kept for it). The Bounce methods hand a store the result another store fetched.
 */
public interface IUserDataStore {

    /**
     * Answers a ResponseLogin; loginBounced gets the same credentials with that answer.
     */
    void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback);

    void loginBounced(Credentials credentials, ResponseLogin responseLogin);

    /**
     * Takes the language as a separate argument, outside the credentials map.
     */
    void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback);

    /**
     * The callback comes before authorization and lang here, while register puts the language
     * before its callback; check the argument order when calling.
     */
    void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String authorization, String lang);

    void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String authorization);

    /**
     * Spelled Bounce, not Bounced; takes the same credentials and authorization as
     * saveProfileImage, plus the upload answer.
     */
    void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String authorization, ResponseSavePhoto entity);

    void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String authorization);

    /**
     * Answers with a ResponseSavePhoto, the same type as the photo uploads.
     */
    void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback);

    /**
     * Answers a ResponseLogin, like login and register.
     */
    void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback);

    void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String authorization);

    /**
     * Keyed by race name, not race id or slug.
     */
    void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> defaultCallback);

    /**
     * Records whether the user said they run the race named raceName.
     */
    void askedForAthlete(String raceName, boolean isAthlete, DefaultCallback<Boolean> defaultCallback);

    /**
     * Also keyed by race name.
     */
    void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback);

    void getLoggedUser(DefaultCallback<User> defaultCallback);

    /**
     * Answers the stored action binding name as a String.
     */
    void actionBindingSelected(DefaultCallback<String> actionBindingNameCallback);

    /**
     * Stores the name; the callback gets a Boolean.
     */
    void actionBindingPicked(String actionBindingName, DefaultCallback<Boolean> callback);

    void clearLoggedUserAndPreferences();

    /**
     * Keyed by email, like askedForLeads.
     */
    void dontAskForLeads(String email, DefaultCallback<Boolean> callback);

    void askedForLeads(String email, DefaultCallback<Boolean> callback);
}
