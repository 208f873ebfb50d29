/*
 * Holds seven public String parameters, filled either field by field after the empty constructor
 * or all at once by the second one.
 */
package com.garnotia.sllawer.modals;

public class WxPayBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String noncestr;
    /**
     * Capitalized because package is a reserved word in Java and cannot be a field name.
     */
    public String Package;
    public String sign;

    public WxPayBean() {
    }

    public WxPayBean(String appid, String partnerid, String prepayid, String timestamp, String noncestr, String aPackage, String sign) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.timestamp = timestamp;
        this.noncestr = noncestr;
        Package = aPackage;
        this.sign = sign;
    }
}
