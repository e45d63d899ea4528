package com.allefen.core_sportmaniacs.model.user;

import java.io.Serializable;

/**
 * The Sportmaniacs account as the login answer gives it and as the disk store keeps it. Lead
 * values (phone, postalcode, dateofbirthday, club) are read and written through get/set plus the
 * lead name, by reflection, so those accessors must keep that form.
 */
public class User implements Serializable {

    /**
     * No setter: the id comes only from the login answer or the stored copy.
     */
    private String id;
    private String email;
    private String name;
    private String surname;
    private String surname2;
    /**
     * Runner id of the user in the live results, when the account is linked to one.
     */
    private String info;
    /**
     * May be null; call getFirstValid on it for the URL to show.
     */
    private UserPhoto userPhoto;
    private String phone;
    private String postalcode;
    private String dateofbirthday;
    private String club;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getInfo() {
        return info;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    /**
     * Lead accessors start here. They are found by name through reflection, so renaming any of
     * these four get/set pairs breaks lead reading and writing.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getDateofbirthday() {
        return dateofbirthday;
    }

    public void setDateofbirthday(String dateofbirthday) {
        this.dateofbirthday = dateofbirthday;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }
}
