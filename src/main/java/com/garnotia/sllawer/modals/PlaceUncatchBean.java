/*
 * Holds call_cost, a list of UnCatchDetail entries and a no_answer list.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceUncatchBean implements Serializable{
    public String call_cost;
    public ArrayList<UnCatchDetail> details;
    public ArrayList<UnCatchNoAn> no_answer;

    public class UnCatchDetail implements Serializable {
        /**
         * The three class ids are strings here, while AuthBean keeps its class_id slots as
         * Subclass objects.
         */
        public String class_id1;
        public String class_id2;
        public String class_id3;
    }
}
