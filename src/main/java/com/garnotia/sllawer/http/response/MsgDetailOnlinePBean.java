/*
 * Holds one public DetailBean, a non-static inner class with two strings.
 */
package com.garnotia.sllawer.http.response;

public class MsgDetailOnlinePBean {

    public DetailBean detail;

    public class DetailBean {

        public String online_id;
        public String con_desc;
    }
}
