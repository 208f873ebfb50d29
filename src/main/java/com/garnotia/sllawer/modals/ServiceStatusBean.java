/*
 * Holds three service switch values, each a string. Callers compare them against the text values
 * noted on each field.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class ServiceStatusBean implements Serializable {
    /**
     * 即时服务在线沟通开关0不能 1可以
     */
    public String online_con_status;

    /**
     * 电话排队中开关0不可以
     */
    public String telephone_con_status;

    /**
     * 线下约见开关
     */
    public String line_con_status;
}
