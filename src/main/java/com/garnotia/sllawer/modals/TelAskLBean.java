/*
 * Serializable holder for no_answer, money, a list of TelDetail rows and a list of BannerBean
 * images; every field is public and set directly, with no logic.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class TelAskLBean implements Serializable {
    /**
     * no_answer : 1
     * money : 0.00
     * details : [{"telephone_con_status":"1","call_cost":"10","class_id1":"财产分割","class_id2":"赠与","class_id3":"借款"}]
     */

    public int no_answer;
    public String money;
    public ArrayList<TelDetail> details;
    public ArrayList<BannerBean> images;

    /**
     * Non-static inner class, so each TelDetail keeps a reference to an enclosing TelAskLBean
     * instance.
     */
    public class TelDetail implements Serializable {
        /**
         * telephone_con_status : 1
         * call_cost : 10
         * class_id1 : 财产分割
         * class_id2 : 赠与
         * class_id3 : 借款
         */

        public String telephone_con_status;
        public String call_cost;
        public String class_id1;
        public String class_id2;
        public String class_id3;
    }

}
