/*
 * A history entry for a lawyer: id, head_photo, nikename, date, time and is_add, each private with
 * a plain getter and setter.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class PlaceHistroyLawyerBean implements Serializable{
    /**
     * id is a primitive int that reads 0 when unset.
     */
    private int id;
    private String head_photo;
    private String nikename;
    /**
     * date and time are separate strings. Nothing here joins or parses them, so sorting by them
     * depends on their text format.
     */
    private String date;
    private String is_add;
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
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

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

}
