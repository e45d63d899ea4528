/*
 * Account and session operations for the app user, each handed straight to the repository given at
 * construction. Every method passes its arguments unchanged and in the same order to the
 * repository method of the same name, except loggedUser, which calls getLoggedUser. Results reach
 * the caller only through the callback it supplies, and this class neither reads nor alters them.
 * It holds no state of its own beyond the repository reference.
 */
package com.allefen.core_sportmaniacs.service.user;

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
import com.allefen.core_sportmaniacs.repository.user.AppUserRepository;

public class AppUserServiceImpl implements AppUserService {

    /**
     * The only collaborator; it is set once in the constructor and no method here replaces it.
     */
    private AppUserRepository appUserRepository;

    /**
     * No method checks this for null, so a null repository shows up as a NullPointerException on
     * the first call.
     */
    public AppUserServiceImpl(AppUserRepository appUserRepository) {
        this.appUserRepository = appUserRepository;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        // Login, register and validateToken all report a ResponseLogin, so one handler type can
        // take the result of any of them.
        appUserRepository.login(credentials, tokenDefaultCallback);
    }

    @Override
    public void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        appUserRepository.register(registerCredentials, language, responseLoginDefaultCallback);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String authorization) {
        // The authorization header value comes after the callback, as it does in saveRaceImage and
        // changePassword; keep that order when adding parameters.
        appUserRepository.saveProfileImage(photoUserCredentials, jsonObjectDefaultCallback, authorization);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String authorization) {
        appUserRepository.saveRaceImage(racePhotoCredentials, responseBodyDefaultCallback, authorization);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback) {
        // Password recovery reports through a ResponseSavePhoto callback, the same result type as
        // the two image uploads.
        appUserRepository.recoveryPassword(recoveryPasswordCredentials, lang, defaultCallback);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback) {
        appUserRepository.validateToken(token, defaultCallback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String authorization) {
        appUserRepository.changePassword(changePasswordCredentials, defaultCallback, authorization);
    }

    @Override
    public void shouldAskForAthlete(String race, DefaultCallback<Boolean> defaultCallback) {
        // The three athlete flags are keyed by the race string and answer through Boolean
        // callbacks.
        appUserRepository.shouldAskForAthlete(race, defaultCallback);
    }

    @Override
    public void askedForAthlete(String race, boolean askForAthlete, DefaultCallback<Boolean> defaultCallback) {
        appUserRepository.askedForAthlete(race, askForAthlete, defaultCallback);
    }

    @Override
    public void askedAsAthlete(String race, DefaultCallback<Boolean> defaultCallback) {
        appUserRepository.askedAsAthlete(race, defaultCallback);
    }

    @Override
    public void loggedUser(DefaultCallback<User> defaultCallback) {
        // The service name differs from the repository name here: loggedUser maps to
        // getLoggedUser.
        appUserRepository.getLoggedUser(defaultCallback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> actionBindingNameCallback) {
        // The selected name is paired with actionBindingPicked below, which stores a name and
        // confirms through a Boolean callback.
        appUserRepository.actionBindingSelected(actionBindingNameCallback);
    }

    @Override
    public void actionBindingPicked(String actionBindingName, DefaultCallback<Boolean> callback) {
        appUserRepository.actionBindingPicked(actionBindingName, callback);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // The only operation without a callback; control returns to the caller as soon as the
        // repository call returns.
        appUserRepository.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String authorization, String lang) {
        // Authorization and language both follow the callback, in that order.
        appUserRepository.updateUser(updateCredentials, responseLoginDefaultCallback, authorization, lang);
    }

    @Override
    public void dontAskForLeads(String userEmail, DefaultCallback<Boolean> callback) {
        // The leads flags are keyed by the user's email rather than by race.
        appUserRepository.dontAskForLeads(userEmail, callback);
    }

    @Override
    public void askedForLeads(String userEmail, DefaultCallback<Boolean> callback) {
        appUserRepository.askedForLeads(userEmail, callback);
    }

}
