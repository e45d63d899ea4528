/*
 * Implements the user data store contract with no storage at all: every method that takes a
 * callback reports failure at once with a null payload and code 0, on the caller's thread, and the
 * three methods without a callback do nothing. No state is kept, so calls may come in any order
 * and repeated calls give the same result.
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
 * Holds no fields, so one instance can be shared freely; a caller that chains calls through
 * onSuccess never reaches its next step with this store.
 */
public class MockUserDataStore implements IUserDataStore {

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        tokenDefaultCallback.onFailure(null, 0);
    }

    /**
     * Nothing is saved after login, so getLoggedUser below still fails afterwards.
     */
    @Override
    public void loginBounced(Credentials credentials, ResponseLogin responseLogin) {

    }

    @Override
    public void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        responseLoginDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String authorization, String lang) {
        responseLoginDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String authorization) {
        jsonObjectDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String authorization) {
        responseBodyDefaultCallback.onFailure(null, 0);
    }

    /**
     * Ignores the upload result, so no user photo is ever updated here.
     */
    @Override
    public void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String authorization, ResponseSavePhoto entity) {

    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String authorization) {
        defaultCallback.onFailure(null, 0);
    }

    /**
     * Unlike the disk store, which answers false for a race it has not seen, this reports failure,
     * so callers that treat only onSuccess as an answer get none.
     */
    @Override
    public void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedForAthlete(String raceName, boolean isAthlete, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    /**
     * Always fails, matching the absence of any saved user.
     */
    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    /**
     * The disk store returns an empty string when nothing is picked; here failure comes instead.
     */
    @Override
    public void actionBindingSelected(DefaultCallback<String> actionBindingNameCallback) {
        actionBindingNameCallback.onFailure(null, 0);
    }

    @Override
    public void actionBindingPicked(String actionBindingName, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Nothing to clear, as no user or preference is ever stored.
     */
    @Override
    public void clearLoggedUserAndPreferences() {

    }

    @Override
    public void dontAskForLeads(String email, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Fails rather than returning the leads flag, since dontAskForLeads stores nothing.
     */
    @Override
    public void askedForLeads(String email, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }
}
