/*
 * Holds twelve values, eight Strings and four ints, behind one getter and one setter each. No
 * accessor checks or converts anything: each setter stores its argument as given and each getter
 * returns the stored value, so an unset String reads as null and an unset int as 0. Because it is
 * Serializable and has only the implicit no-argument constructor, an instance can be built empty
 * and filled field by field.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class TelHistoryBean implements Serializable {

    private String nikename;
    private String head_photo;
    private String con_state;
    private String long_time;
    private String call_cost;
    private String evaluate;
    private String coun_number;
    /**
     * is_invoice is an int flag while is_del below is a String, so the two are read and compared
     * with different types.
     */
    private int is_invoice;
    /**
     * id, user_own_id and user_lawyer_id are plain ints; 0 is what an instance that never had them
     * set reports.
     */
    private int id;
    private String is_del;
    private int user_own_id;
    private int user_lawyer_id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUser_own_id(int user_own_id) {
        this.user_own_id = user_own_id;
    }

    public int getUser_own_id() {
        return user_own_id;
    }

    public void setUser_lawyer_id(int user_lawyer_id) {
        this.user_lawyer_id = user_lawyer_id;
    }

    public int getUser_lawyer_id() {
        return user_lawyer_id;
    }

    public void setCon_state(String con_state) {
        this.con_state = con_state;
    }

    public String getCon_state() {
        return con_state;
    }

    public void setLong_time(String long_time) {
        this.long_time = long_time;
    }

    public String getLong_time() {
        return long_time;
    }

    public void setCall_cost(String call_cost) {
        this.call_cost = call_cost;
    }

    public String getCall_cost() {
        return call_cost;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setCoun_number(String coun_number) {
        this.coun_number = coun_number;
    }

    public String getCoun_number() {
        return coun_number;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
    }

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getNikename() {
        return nikename;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHead_photo() {
        return head_photo;
    }
}
