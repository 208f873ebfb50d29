/*
 * Describes a lawyer for listing and contact: id, head_photo, nikename, office_name, personal_msg,
 * line_phone, call_cost and a map position. All fields are private, with plain accessors.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class LawyerBean implements Serializable{
    /**
     * id is a primitive int and defaults to 0.
     */
    private int id;
    private String head_photo;
    private String nikename;
    private String office_name;
    private String personal_msg;
    private String line_phone;
    /**
     * Longitude and latitude are boxed Doubles, so they are null until set. Unboxing a null one
     * into a double throws NullPointerException, so check them before computing distances.
     */
    private Double lng;
    private Double lat;
    /**
     * call_cost is a string and must be parsed before any arithmetic.
     */
    private String call_cost;

    public String getCall_cost() {
        return call_cost;
    }

    public void setCall_cost(String call_cost) {
        this.call_cost = call_cost;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getLine_phone() {
        return line_phone;
    }

    public void setLine_phone(String line_phone) {
        this.line_phone = line_phone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getNikename() {
        return nikename;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setPersonal_msg(String personal_msg) {
        this.personal_msg = personal_msg;
    }

    public String getPersonal_msg() {
        return personal_msg;
    }

}
