/*
 * One news or case item: id, time, case_title, case_desc, case_abstract, type, iden_category and
 * is_del, all public strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class NewsBean implements Serializable {
    public String id;
    public String time;
    public String case_title;
    public String case_desc;
    public String case_abstract;
    public String type;
    public String iden_category;
    public String is_del;
}
