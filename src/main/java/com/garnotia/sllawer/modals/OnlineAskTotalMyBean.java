/*
 * Extends OnlineAskTotalBean with a list of ApplyBean replies. Each reply holds its text, ids,
 * is_use, and the replier's nikename and head_photo.
 */
package com.garnotia.sllawer.modals;

import java.util.ArrayList;

public class OnlineAskTotalMyBean extends OnlineAskTotalBean {
    private ArrayList<ApplyBean> reply;
    public ArrayList<ApplyBean> getReply() {
        return reply;
    }

    public void setReply(ArrayList<ApplyBean> reply) {
        this.reply = reply;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing OnlineAskTotalMyBean.
     */
    public class ApplyBean {
       public String reply_desc;
       public String user_lawyer_id;
       public String online_con_id;
       public String is_use;
        public String nikename;
        public String head_photo;
    }
}
