/*
 * Holds the signed-in user's profile as five String fields, each read and written only through its
 * own getter and setter with no checks, so any field stays null until it is set. Being
 * Serializable, the whole object can be passed or stored as one value.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

/**
 * The signed-in user's profile. All fields are Strings so PreferencesUtils can store and restore
 * them by field name. sex is "0" for male and "1" for female.
 */
public class AccountBean implements Serializable {
    private String id;
    private String head_photo;
    /**
     * The name is kept as spelled, because the profile is stored and restored by field name and a
     * rename would change that name.
     */
    private String nikename;
    private String sex;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Prints every field, the phone number included, and shows an unset field as null.
     */
    @Override
    public String toString() {
        return "AccountBean{" +
                "id='" + id + '\'' +
                ", head_photo='" + head_photo + '\'' +
                ", nikename='" + nikename + '\'' +
                ", sex='" + sex + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
