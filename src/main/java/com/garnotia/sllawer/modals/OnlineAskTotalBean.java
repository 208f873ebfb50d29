/*
 * Holds one online question together with a reply to it: the question text, the asker's name and
 * photo, the reply text, online_con_id, user_lawyer_id, class_id and level_id, and string flags
 * for adoption, deletion, report and use. Every field is private and reached through a plain
 * getter and setter. The int fields (id, user_own_id, online_con_id, user_lawyer_id, is_read) read
 * 0 when never set, so 0 cannot be told apart from a real zero value. OnlineAskTotalMyBean extends
 * this class to add a reply list.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class OnlineAskTotalBean implements Serializable {
    private String con_desc;
    private String is_adopt;
    private String is_del;
    /**
     * online_con_id and user_lawyer_id are ints here, whereas OnlineAskTotalMyBean.ApplyBean
     * carries the same names as strings. Moving values between the two needs conversion.
     */
    private int online_con_id;
    private int user_lawyer_id;
    private String reply_desc;
    private String is_report;
    private String is_use;
    private String personal_head_photo;
    private String personal_nikename;
    private int id;
    private int user_own_id;
    /**
     * class_id and level_id are strings, even though the nearby id fields are ints.
     */
    private String class_id;
    private String level_id;

    /**
     * is_read is an int, unlike the other flags in this class, which are strings, so compare it
     * numerically.
     */
    private int is_read;

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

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

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setCon_desc(String con_desc) {
        this.con_desc = con_desc;
    }

    public String getCon_desc() {
        return con_desc;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_del() {
        return is_del;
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

    public void setPersonal_head_photo(String personal_head_photo) {
        this.personal_head_photo = personal_head_photo;
    }

    public String getPersonal_head_photo() {
        return personal_head_photo;
    }

    public void setPersonal_nikename(String personal_nikename) {
        this.personal_nikename = personal_nikename;
    }

    public String getPersonal_nikename() {
        return personal_nikename;
    }


}
