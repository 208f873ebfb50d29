/*
 * Carries one row of the message list as eight String fields with plain getters and setters and no
 * logic of its own. The type code and the flags stay Strings, so callers compare them as text, and
 * a null field matches no code.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

/**
 * One message list row. type "0" online, "1" phone, "2" appointment, "3" system. The read flags
 * and is_use / con_state are "0" or "1" Strings.
 */
public class MessageBean implements Serializable {
    private String id;
    private String title;
    private String summary;
    private String type;
    /**
     * There are two read flags, one for the user side and one for the lawyer side, so the same
     * message can be read for one party and unread for the other.
     */
    private String user_is_read;
    private String lawyer_is_read;
    private String is_use;
    private String con_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_is_read() {
        return user_is_read;
    }

    public void setUser_is_read(String user_is_read) {
        this.user_is_read = user_is_read;
    }

    public String getLawyer_is_read() {
        return lawyer_is_read;
    }

    public void setLawyer_is_read(String lawyer_is_read) {
        this.lawyer_is_read = lawyer_is_read;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getCon_state() {
        return con_state;
    }

    public void setCon_state(String con_state) {
        this.con_state = con_state;
    }
}
