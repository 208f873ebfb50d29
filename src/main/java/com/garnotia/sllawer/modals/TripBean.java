/*
 * Serializable record of eleven public String fields, id and date included, all filled and read
 * directly with no checks.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class TripBean implements Serializable {

    public String id;
    public String title;
    public String address;
    public String region;
    public String date;
    public String time;
    public String meter;
    public String desc;
    public String contact;
    public String user_id;
    public String is_del;
}
