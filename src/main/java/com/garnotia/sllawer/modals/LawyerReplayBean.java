/*
 * A lawyer's reply shown beside the original question, with both parties' names and photos and the
 * is_use, is_adopt and get_glod values as strings.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class LawyerReplayBean implements Serializable {
    public String lawyer_nikename;
    public String lawyer_head_photo;
    public String reply_desc;
    public String is_use;
    public String is_adopt;
    public String get_glod;
    public String con_desc;
    public String personal_head_photo;
    public String personal_nikename;
}
