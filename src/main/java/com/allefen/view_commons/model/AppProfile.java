/*
 * Holds an app's configuration profile (identifiers, service endpoints, race assets and race
 * settings) and merges a second profile into it. coupleData fills each null scalar field from the
 * other profile and takes race_settings whole. For assets it either adopts the other list or, when
 * both lists exist, merges them entry by entry through coupleAssets, matching on race_id and
 * calling AppAssets.coupleWith. The merge changes this profile and also the other profile's asset
 * objects.
 */
package com.allefen.view_commons.model;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AppProfile implements Serializable {
    private String platform, app_id, min_version, race_group, sportmaniacs_api, copernico_api, copernico_socket,
            privacy_url;
    private AppUser app_user;
    private ArrayList<AppAssets> assets;
    private ArrayList<AppRaceSettings> race_settings;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    /**
     * Returns the live list, not a copy, and coupleAssets appends to this same list.
     */
    public ArrayList<AppAssets> getAppAssets() {
        return assets;
    }

    public void setAppAssets(ArrayList<AppAssets> appAssets) {
        this.assets = appAssets;
    }

    public String getRace_group() {
        return race_group;
    }

    public void setRace_group(String race_group) {
        this.race_group = race_group;
    }

    public String getSportmaniacs_api() {
        return sportmaniacs_api;
    }

    public void setSportmaniacs_api(String sportmaniacs_api) {
        this.sportmaniacs_api = sportmaniacs_api;
    }

    public String getCopernico_api() {
        return copernico_api;
    }

    public void setCopernico_api(String copernico_api) {
        this.copernico_api = copernico_api;
    }

    public String getCopernico_socket() {
        return copernico_socket;
    }

    public void setCopernico_socket(String copernico_socket) {
        this.copernico_socket = copernico_socket;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }


    /**
     * This profile wins: only its null fields take the other's values; other must not be null.
     */
    public void coupleData(AppProfile other) {
        if (this.platform == null)
            this.platform = other.platform;
        if (this.app_id == null)
            this.app_id = other.app_id;
        if (this.min_version == null)
            this.min_version = other.min_version;
        if (this.race_group == null)
            this.race_group = other.race_group;
        if (this.sportmaniacs_api == null)
            this.sportmaniacs_api = other.sportmaniacs_api;
        if (this.copernico_api == null)
            this.copernico_api = other.copernico_api;
        if (this.copernico_socket == null)
            this.copernico_socket = other.copernico_socket;
        if (this.privacy_url == null)
            this.privacy_url = other.privacy_url;
        if (this.race_settings == null)
            this.race_settings = other.race_settings;
        // With no local list, this profile shares the other's list object, so later changes
        // through either profile show in both.
        if (this.assets == null)
            this.assets = other.assets;
        else {
            coupleAssets(other.assets);
        }
    }

    /**
     * For each incoming asset, the first local asset with an equal race_id fills its gaps from it;
     * when none matches, the incoming object itself is appended. Example: local [A(race 1), B(race
     * 2)] plus incoming [A2(race 1), C(race 3)] gives [A, B, C], with A's null fields taken from
     * A2. A null incoming list changes nothing.
     */
    private void coupleAssets(ArrayList<AppAssets> otherAssets) {
        if (otherAssets != null) {
            for (AppAssets otherAppAsset : otherAssets) {
                boolean found = false;
                // Set before either branch, so merged values and appended assets both carry
                // fromResources false; this mutates the other profile's object.
                otherAppAsset.setFromResources(false);
                for (AppAssets thisAppAsset : assets) {
                    if (StringUtils.isEqual(thisAppAsset.getRace_id(), otherAppAsset.getRace_id())) {
                        found = true;
                        thisAppAsset.coupleWith(otherAppAsset);
                        // Only the first matching local asset is merged, and later entries with
                        // the same race_id stay as they are.
                        break;
                    }
                }
                if (!found) {
                    assets.add(otherAppAsset);
                }
            }
        }
    }

    /**
     * The per-race app config, action bindings and race home buttons; taken whole from the
     * profile that has them, never merged entry by entry.
     */
    public ArrayList<AppRaceSettings> getRace_settings() {
        return race_settings;
    }

    public AppUser getApp_user() {
        return app_user;
    }

    public void setApp_user(AppUser app_user) {
        this.app_user = app_user;
    }
}
