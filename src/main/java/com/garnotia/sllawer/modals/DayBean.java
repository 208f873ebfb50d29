package com.garnotia.sllawer.modals;

/**
 * One calendar cell. A blank padding cell keeps every String null and times 0. date is
 * "yyyy-MM-dd" and times is the number of trips on that day.
 */
public class DayBean {
    public String day;
    public int times;
    public String year;
    public String month;
    public String date;
}
