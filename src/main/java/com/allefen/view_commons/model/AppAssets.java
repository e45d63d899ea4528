/*
 * Holds one race's visual settings (colour strings, image references and display flags) as a
 * serializable bean keyed by race_id. Most fields are object types, so null can mean "not set".
 * coupleWith relies on that to fill only the null fields from another instance, which is how
 * AppProfile merges a matching asset from a second profile. copy builds a separate instance field
 * by field through the setters. fromResources is the only primitive flag: it starts true and is
 * overwritten, not filled, on every coupleWith.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class AppAssets implements Serializable {

    /**
     * Boxed Boolean so that null stays distinct from false, which lets coupleWith tell an unset
     * flag from one set to false.
     */
    private Boolean hide_statistics;
    private String race_id, mainColor, bg_camera, primaryColor, accentColor,
            lightestGreyColor, lightColor, darkestGreyColor, darkGreyColor,
            splash, race_logo;
    private Boolean dark_mode, hide_race_info_title;
    /**
     * Defaults to true and can never be null, so coupleWith always overwrites it with the other
     * instance's value.
     */
    private boolean fromResources = true;

    public Boolean getHide_statistics() {
        return hide_statistics;
    }

    public void setHide_statistics(Boolean hide_statistics) {
        this.hide_statistics = hide_statistics;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getRace_logo() {
        return race_logo;
    }

    public void setRace_logo(String race_logo) {
        this.race_logo = race_logo;
    }

    public String getBg_camera() {
        return bg_camera;
    }

    public void setBg_camera(String bg_camera) {
        this.bg_camera = bg_camera;
    }

    /**
     * Returns the same value as getDark_mode, which may be null; unboxing the result into a
     * boolean throws NullPointerException when dark mode was never set.
     */
    public Boolean isDark_mode() {
        return dark_mode;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public Boolean getDark_mode() {
        return dark_mode;
    }

    public void setDark_mode(boolean dark_mode) {
        this.dark_mode = dark_mode;
    }

    /**
     * Accepts null; copy passes its Boolean field, and Java picks this exact-type overload over
     * the unboxing one, so a null dark_mode is copied as null instead of throwing.
     */
    public void setDark_mode(Boolean dark_mode) {
        this.dark_mode = dark_mode;
    }

    public String getDarkGreyColor() {
        return darkGreyColor;
    }

    public void setDarkGreyColor(String darkGrayColor) {
        this.darkGreyColor = darkGrayColor;
    }

    public String getDarkestGreyColor() {
        return darkestGreyColor;
    }

    public void setDarkestGreyColor(String darkestGreyColor) {
        this.darkestGreyColor = darkestGreyColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getLightestGreyColor() {
        return lightestGreyColor;
    }

    public void setLightestGreyColor(String lightestGreyColor) {
        this.lightestGreyColor = lightestGreyColor;
    }


    /**
     * Every field, including fromResources, is carried over; all field types are immutable, so
     * changing the copy never changes this object.
     */
    public AppAssets copy() {
        AppAssets assets = new AppAssets();
        assets.setBg_camera(bg_camera);
        assets.setDark_mode(dark_mode);
        assets.setMainColor(mainColor);
        assets.setPrimaryColor(primaryColor);
        assets.setAccentColor(accentColor);
        assets.setDarkGreyColor(darkGreyColor);
        assets.setDarkestGreyColor(darkestGreyColor);
        assets.setLightColor(lightColor);
        assets.setLightestGreyColor(lightestGreyColor);
        assets.setRace_id(race_id);
        assets.setRace_logo(race_logo);
        assets.setSplash(splash);
        assets.setHide_statistics(hide_statistics);
        assets.setHide_race_info_title(hide_race_info_title);
        assets.setFromResources(fromResources);
        return assets;
    }

    /**
     * Each listed field that is still null here takes the other's value, and every non-null field
     * is kept, so this object wins on conflicts. Example: this has mainColor "#000" and splash
     * null, the other has "#fff" and "s"; afterwards mainColor stays "#000" and splash is "s".
     */
    public void coupleWith(AppAssets otherAppAsset) {
        if (this.race_id == null)
            this.race_id = otherAppAsset.race_id;
        if (this.mainColor == null)
            this.mainColor = otherAppAsset.mainColor;
        if (this.splash == null)
            this.splash = otherAppAsset.splash;
        if (this.race_logo == null)
            this.race_logo = otherAppAsset.race_logo;
        if (this.bg_camera == null)
            this.bg_camera = otherAppAsset.bg_camera;
        if (this.dark_mode == null)
            this.dark_mode = otherAppAsset.dark_mode;
        if (primaryColor == null)
            this.primaryColor = otherAppAsset.primaryColor;
        if (accentColor == null)
            this.accentColor = otherAppAsset.accentColor;
        if (darkGreyColor == null)
            this.darkGreyColor = otherAppAsset.darkGreyColor;
        if (darkestGreyColor == null)
            this.darkestGreyColor = otherAppAsset.darkestGreyColor;
        if (lightColor == null)
            this.lightColor = otherAppAsset.lightColor;
        if (lightestGreyColor == null)
            this.lightestGreyColor = otherAppAsset.lightestGreyColor;
        if (hide_statistics == null)
            this.hide_statistics = otherAppAsset.hide_statistics;
        // Assigned whatever its current value; AppProfile.coupleAssets sets the incoming asset's
        // flag to false first, so a merged asset ends up false.
        this.fromResources = otherAppAsset.fromResources;
    }

    public Boolean getHide_race_info_title() {
        return hide_race_info_title;
    }

    public void setHide_race_info_title(Boolean hide_race_info_title) {
        this.hide_race_info_title = hide_race_info_title;
    }

    public boolean isFromResources() {
        return fromResources;
    }

    public void setFromResources(boolean fromResources) {
        this.fromResources = fromResources;
    }
}
