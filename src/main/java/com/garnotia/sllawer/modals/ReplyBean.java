/*
 * Holds one reply to an online question: its string id, the asker's name and photo, the question
 * and reply text, online_con_id and user_lawyer_id, and the is_report and is_use flags. Fields are
 * private and exposed only through plain getters and setters. MessageOnlineReplyBean keeps a list
 * of these.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class ReplyBean implements Serializable{

    /**
     * id is a string here, unlike the int id of OnlineAskTotalBean, so matching the two needs
     * conversion.
     */
    private String id;
    private String personal_head_photo;
    private String personal_nikename;
    /**
     * These ints read 0 when unset, so a missing link and a real 0 look the same.
     */
    private int online_con_id;
    private int user_lawyer_id;
    private String reply_desc;
    /**
     * The flags are strings, so compare their text.
     */
    private String is_report;
    private String is_use;
    private String con_desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonal_head_photo() {
        return personal_head_photo;
    }

    public void setPersonal_head_photo(String personal_head_photo) {
        this.personal_head_photo = personal_head_photo;
    }

    public String getPersonal_nikename() {
        return personal_nikename;
    }

    public void setPersonal_nikename(String personal_nikename) {
        this.personal_nikename = personal_nikename;
    }


    public void setOnline_con_id(int online_con_id) {
        this.online_con_id = online_con_id;
    }

    public int getOnline_con_id() {
        return online_con_id;
    }

    public void setUser_lawyer_id(int user_lawyer_id) {
        this.user_lawyer_id = user_lawyer_id;
    }

    public int getUser_lawyer_id() {
        return user_lawyer_id;
    }

    public void setReply_desc(String reply_desc) {
        this.reply_desc = reply_desc;
    }

    public String getReply_desc() {
        return reply_desc;
    }

    public void setIs_report(String is_report) {
        this.is_report = is_report;
    }

    public String getIs_report() {
        return is_report;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setCon_desc(String con_desc) {
        this.con_desc = con_desc;
    }

    public String getCon_desc() {
        return con_desc;
    }
}
