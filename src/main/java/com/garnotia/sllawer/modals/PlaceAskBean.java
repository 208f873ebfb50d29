/*
 * Groups call_cost, banner images, no_answer and a list of PlaceAskDetail entries.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceAskBean implements Serializable {
    public String call_cost;
    public ArrayList<BannerBean> images;
    public ArrayList<PlaceAskDetail> details;
    public String no_answer;

    public class PlaceAskDetail implements Serializable {
        /**
         * Coordinates are strings here, not numbers, so they must be parsed before any distance
         * calculation.
         */
        public String lat;
        public String lng;
        /**
         * 看是否在线，在线可以联系
         * 0 不在线1在线
         */
        public String line_con_status;
        public String balance;
    }
}
