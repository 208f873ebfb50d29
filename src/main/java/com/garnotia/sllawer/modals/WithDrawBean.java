/*
 * Serializable record of six public String fields; even user_money, log_time and states are text,
 * e.g. user_money "500.00", so any arithmetic or comparison needs parsing first.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class WithDrawBean implements Serializable {

    /**
     * user_money : 500.00
     * log_time : 2017-09-07 16:59:53
     * log_pay_type : wx
     * order_sn : 201709071702371675353
     * states : 2
     * out_email : visit
     */

    public String user_money;
    public String log_time;
    public String log_pay_type;
    public String order_sn;
    public String states;
    public String out_email;
}
