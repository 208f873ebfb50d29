/*
 * Serializable holder of two lists, no_answer of UnCatchNoAn entries and details of UnCatchDetail
 * entries.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class UncatchBean implements Serializable {
    public ArrayList<UnCatchNoAn> no_answer;

    public ArrayList<UnCatchDetail> details;

    /**
     * Non-static inner class, so each detail keeps a reference to its enclosing UncatchBean.
     */
    public class UnCatchDetail implements Serializable {

        /**
         * call_cost : 10
         * class_id1 : 合同
         * class_id2 : 恋爱
         * class_id3 : 赠与
         */

        public String call_cost;
        public String class_id1;
        public String class_id2;
        public String class_id3;
    }
}
