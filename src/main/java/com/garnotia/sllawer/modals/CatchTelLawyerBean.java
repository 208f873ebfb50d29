/*
 * Describes a lawyer for a phone consultation: head_photo, nikename, call_cost, long_time and
 * evaluate. All are strings behind plain getters and setters.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class CatchTelLawyerBean implements Serializable{
    private String head_photo;
    /**
     * Cost and duration stay as strings, so the caller must parse them before any arithmetic and
     * must handle null or non-numeric text.
     */
    private String call_cost;
    private String long_time;
    private String nikename;
    private String evaluate;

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
}
