/*
 * Fronts two IUserDataStore instances, a remote one (cloud) and a local one (disk), behind
 * AppUserRepository. Account operations such as login, registration, password and token calls go
 * to cloud. Login, profile photo saves and successful user updates then copy their result into
 * disk before the caller's callback runs. Athlete prompts, lead prompts, action binding choices
 * and the logged user are read and written on disk only. Failures from cloud are passed to the
 * caller unchanged and leave disk untouched.
 */
package com.allefen.core_sportmaniacs.repository.user;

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
import com.allefen.core_sportmaniacs.datastore.user.IUserDataStore;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;

/**
 * The type App user repository.
 */
public class AppUserRepositoryImpl implements AppUserRepository {

    /**
     * Remote store; for the mirrored operations its results are what callers receive.
     */
    private IUserDataStore cloud;

    /**
     * Local store; it receives copies of successful login, profile photo and update results, and
     * it alone answers the preference and logged-user queries.
     */
    private IUserDataStore disk;

    /**
     * Instantiates a new App user repository.
     */
    public AppUserRepositoryImpl(IUserDataStore cloud, IUserDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        // Wraps the caller's callback so a successful login is first handed to disk via
        // loginBounced with both the submitted credentials and the server response, then
        // forwarded; a failure is forwarded with its error and code and nothing is stored.
        cloud.login(credentials, new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin entity) {
                // Runs before the caller is notified, so the disk store has been given the login
                // before the caller's onSuccess code executes.
                disk.loginBounced(credentials, entity);
                tokenDefaultCallback.onSuccess(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                tokenDefaultCallback.onFailure(error, code);
            }
        });
    }

    @Override
    public void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        // Unlike login, a successful registration is passed straight through and is not copied to
        // disk.
        cloud.register(registerCredentials, language, responseLoginDefaultCallback);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String authorization) {
        // Same wrap pattern as login: on success disk gets the photo credentials, the
        // authorization string and the server response before the caller's onSuccess; on failure
        // only the caller is told.
        cloud.saveProfileImage(photoUserCredentials, new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto entity) {
                disk.saveProfileImageBounce(photoUserCredentials, authorization, entity);
                jsonObjectDefaultCallback.onSuccess(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                jsonObjectDefaultCallback.onFailure(error, code);
            }
        }, authorization);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String accessToken) {
        // Race photos, password recovery, token validation and password change are cloud-only
        // pass-throughs with no local copy.
        cloud.saveRaceImage(racePhotoCredentials, responseBodyDefaultCallback, accessToken);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback) {
        cloud.recoveryPassword(recoveryPasswordCredentials, lang, defaultCallback);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback) {
        cloud.validateToken(token, defaultCallback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String accessToken) {
        cloud.changePassword(changePasswordCredentials, defaultCallback, accessToken);
    }

    @Override
    public void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        // Athlete-prompt state is kept per race name on disk only.
        disk.shouldAskForAthlete(raceName, defaultCallback);
    }

    @Override
    public void askedForAthlete(String raceName, boolean asAnAthlete, DefaultCallback<Boolean> defaultCallback) {
        disk.askedForAthlete(raceName, asAnAthlete, defaultCallback);
    }

    @Override
    public void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        disk.askedAsAthlete(raceName, defaultCallback);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        // Reads the user held by the disk store, which the login path above populates.
        disk.getLoggedUser(defaultCallback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> actionBindingCallback) {
        disk.actionBindingSelected(actionBindingCallback);
    }

    @Override
    public void actionBindingPicked(String actionBinding, DefaultCallback<Boolean> defaultCallback) {
        disk.actionBindingPicked(actionBinding, defaultCallback);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Only local state is cleared; no call reaches the cloud store.
        disk.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String accessToken, String lang) {
        // Disk is updated only when the server status equals "ok" exactly (case-sensitive; a null
        // status counts as not ok), and that update's outcome is discarded through an
        // EmptyDefaultCallback. The caller's onSuccess runs for any response cloud delivers, ok or
        // not, so callers must check the status themselves.
        cloud.updateUser(updateCredentials, new DefaultCallback<ResponseUpdate>() {
            @Override
            public void onSuccess(ResponseUpdate entity) {
                if ("ok".equals(entity.getStatus())) {
                    disk.updateUser(updateCredentials, new EmptyDefaultCallback<>(), accessToken, lang);
                }
                responseLoginDefaultCallback.onSuccess(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                responseLoginDefaultCallback.onFailure(error, code);
            }
        }, accessToken, lang);
    }

    @Override
    public void dontAskForLeads(String email, DefaultCallback<Boolean> callback) {
        // Lead-prompt flags are stored on disk keyed by email.
        disk.dontAskForLeads(email, callback);
    }

    @Override
    public void askedForLeads(String email, DefaultCallback<Boolean> callback) {
        disk.askedForLeads(email, callback);
    }

}
