/*
 * Holds a NewsBean detail list and an xdata list of OtherData entries, each with id, case_title
 * and case_abstract.
 */
package com.garnotia.sllawer.modals;

import java.util.ArrayList;

public class NewsDetailBean {
    public ArrayList<NewsBean> detail;
    public ArrayList<OtherData> xdata;

    public class OtherData {
        public String id;
        public String case_title;
        public String case_abstract;
    }
}
