/*
 * Sends user account requests to the remote API: login, registration, profile update, photo
 * uploads, password recovery and change, and token validation. Each builds an OkHttp request with
 * a credentials object serialized by Gson as the JSON body, adding the token as the authorization
 * header where the call needs it. The request then goes to makeCallReceiveObject, which runs it
 * asynchronously and turns the HTTP outcome into onSuccess or onFailure. Methods about locally
 * kept state (leads, athlete prompts, logged user, action bindings) always fail with a null
 * message and code 0, and the bounce and clear methods do nothing.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import android.net.Uri;

import com.google.gson.Gson;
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
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudUserDataStore implements IUserDataStore {

    /**
     * Media type for every JSON request body this class sends.
     */
    private final String jsonType = "application/json; charset=utf-8";
    private Gson gson;
    /**
     * The shared client on which every request made by this class is enqueued.
     */
    private OkHttpClient okHttpClient;

    public CloudUserDataStore(OkHttpClient okHttpClient, Gson gson) {
        this.gson = gson;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        // Login posts the serialized Credentials without any token and expects a ResponseLogin in
        // return.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user/login")
                .build();
        makeCallReceiveObject(request, tokenDefaultCallback, ResponseLogin.class);
    }

    @Override
    public void register(RegisterCredentials registerCredentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        // Registration posts to the user resource itself, with the language placed in the query
        // string as given, unlike recoveryPassword.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(registerCredentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user?lang=" + language)
                .build();
        makeCallReceiveObject(request, responseLoginDefaultCallback, ResponseLogin.class);
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String token, String language) {
        // Update uses PUT on the same path as register and sends the token verbatim in the
        // authorization header; the reply is parsed as ResponseUpdate.
        Request request = new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(updateCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user?lang=" + language)
                .build();

        makeCallReceiveObject(request, responseLoginDefaultCallback, ResponseUpdate.class);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, String token) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(photoUserCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos")
                .build();

        makeCallReceiveObject(request, jsonObjectDefaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> responseBodyDefaultCallback, String token) {
        // Race photos go to the same endpoint as profile photos, and only the serialized body type
        // differs.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(racePhotoCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos")
                .build();

        makeCallReceiveObject(request, responseBodyDefaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String language, DefaultCallback<ResponseSavePhoto> defaultCallback) {
        // Uri.encode escapes the language before it enters the query string; the reply is parsed
        // into ResponseSavePhoto.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(recoveryPasswordCredentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/recoveryPassword?lang=" + Uri.encode(language))
                .build();

        makeCallReceiveObject(request, defaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> defaultCallback) {
        // Here the token travels inside the JSON body rather than in a header.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(token)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/validateToken")
                .build();

        makeCallReceiveObject(request, defaultCallback, ResponseLogin.class);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String token) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(changePasswordCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/changePassword")
                .build();

        makeCallReceiveObject(request, defaultCallback, ChangePasswordResponse.class);
    }

    /**
     * Nothing is kept by this remote store, so the login result is not saved.
     */
    @Override
    public void loginBounced(Credentials credentials, ResponseLogin token) {

    }

    @Override
    public void dontAskForLeads(String token, DefaultCallback<Boolean> callback) {
        // Lead and athlete prompt state is not held remotely, so these methods always fail with a
        // null message and code 0.
        callback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String token, ResponseSavePhoto jsonObject) {

    }

    @Override
    public void askedForLeads(String editionId, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(String editionId, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedForAthlete(String editionId, boolean asAthlete, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedAsAthlete(String editionId, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        // The logged user is not fetched from the server here, so callers always get a failure.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Nothing to clean
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> actionBindingNameCallback) {
        actionBindingNameCallback.onFailure(null, 0);
    }

    @Override
    public void actionBindingPicked(String actionBindingName, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * enqueue returns at once, and both callbacks below run later on an OkHttp worker thread, not
     * on the caller's thread. The raw Class and DefaultCallback let one helper serve every
     * response type, with mClass deciding what the body is parsed into.
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection, a timeout or a cancellation become
                // code 504 with the exception message, so callers see them like a gateway timeout.
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed on both the success
                // and error paths; string() can be read only once per response.
                String body = response.body().string();
                // isSuccessful is true for status 200 to 299, and anything else, such as 401, goes
                // to onFailure with the status message and that code.
                if (response.isSuccessful()) {
                    //receive object
                    if (mClass != null) {
                        try {
                            callback.onSuccess(gson.fromJson(body, mClass));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that Gson cannot turn into mClass is reported with code -1,
                            // which keeps parse errors apart from HTTP codes and from the 504 used
                            // for transport failures.
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }
                    } else {
                        //raw response
                        callback.onSuccess(null);
                    }
                } else {
                    //handle error
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }
}
