/*
 * Holds con_desc, nikename, head_photo, the is_report and is_use flags, an id, and reply text with
 * reply_id, all as public strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class OnlinePMessageBean implements Serializable {
    public String con_desc;
    public String nikename;
    public String is_report;
    public String head_photo;
    public String is_use;
    public String id;
    public String reply;
    public String reply_id;
}
