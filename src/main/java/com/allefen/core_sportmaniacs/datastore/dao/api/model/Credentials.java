package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request: the account, the push token and the device and app it comes from.
 */
public class Credentials {

    private String email;
    private String password;
    private String platform;
    /**
     * This is the device's push token, not an authorization token.
     */
    private String token;
    private String deviceId;
    /**
     * The JSON key is "package", which is a Java keyword, so the field needs another name.
     */
    @SerializedName("package")
    private String packageName;

    public Credentials(String email, String password, String platform, String token, String deviceId, String packageName) {
        this.email = email;
        this.password = password;
        this.platform = platform;
        this.token = token;
        this.deviceId = deviceId;
        this.packageName = packageName;
    }
}
