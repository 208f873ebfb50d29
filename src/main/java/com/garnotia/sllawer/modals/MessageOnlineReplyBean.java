/*
 * Holds an online question's detail (con_desc and online_id) together with the list of ReplyBean
 * replies stored in reoly.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageOnlineReplyBean implements Serializable {
    private OnlineDetailBean detail;
    private ArrayList<ReplyBean> reoly;
    public ArrayList<ReplyBean> getReoly() {
        return reoly;
    }

    public void setReoly(ArrayList<ReplyBean> reoly) {
        this.reoly = reoly;
    }


    public OnlineDetailBean getDetail() {
        return detail;
    }

    public void setDetail(OnlineDetailBean detail) {
        this.detail = detail;
    }

    /**
     * This is a non-static inner class, so each OnlineDetailBean instance holds a reference to an
     * enclosing MessageOnlineReplyBean.
     */
    public class OnlineDetailBean implements Serializable {
        public String con_desc;
        public String online_id;

    }
}
