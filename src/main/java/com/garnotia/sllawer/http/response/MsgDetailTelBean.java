/*
 * Plain data holder of three public string fields with no behavior.
 */
package com.garnotia.sllawer.http.response;

public class MsgDetailTelBean {

    public String evaluate;
    public String sta;
    public String detail;
}
