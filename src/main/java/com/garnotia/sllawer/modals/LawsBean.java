/*
 * One law entry. release_time and execution_time are longs that read 0 when unset; every other
 * field is a string.
 */
package com.garnotia.sllawer.modals;

public class LawsBean {
    public String id;
    public String pid;
    public String category_id;
    public String law_title;
    public String law_desc;
    public String laws;
    public String law_notes;
    public String release_dep;
    public long release_time;
    public long execution_time;
    public String is_del;
    public String recom;

    public String law_name;
}
